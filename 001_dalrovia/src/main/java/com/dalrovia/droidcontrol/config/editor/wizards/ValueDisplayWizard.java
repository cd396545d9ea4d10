/*
 * Builds a value-display control from two pages: an address page for the value to show, then the
 * shared main page for its description. buildConfig reads the chosen address expression from the
 * value page and the description from the main page's result. It creates empty format and unit
 * strings in the profile's default language and derives the number of decimal digits from the
 * selected address's data type.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;

import java.util.ArrayList;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * The wizard to create a new value display.
 */
public final class ValueDisplayWizard extends ConfigWizard {

	private final ValueDisplayWizardPage valuePage;
	private final Language defaultLanguage;

	public ValueDisplayWizard(IEclipseContext context, Profile config) {
		super(context, true, Enums.getName(ControlType.VALUE_DISPLAY));
		defaultLanguage = config.getDefaultLanguage();

		// create the pages
		valuePage = new ValueDisplayWizardPage(context, observables, config, Messages.NewValueDisplayWizard_Title);
		// Pages are shown in the order they are added, so the value page comes first and the main
		// page, marked as step 2, second.
		addPage(valuePage);
		mainPage.setStep(2);
		addPage(mainPage);
	}

	@Override
	protected ControlConfig buildConfig() {
		ValueDisplayWizardPage vp = valuePage;
		ExpressionSequence addr = vp.getAddressSelection();
		LocalizedString desc = mainPage.buildResult().getConfig();
		Expression address = addr.getExpression();
		LocalizedString format = new LocalizedString(defaultLanguage, "");
		LocalizedString unit = new LocalizedString(defaultLanguage, "");
		// Stays 0 when no address is selected or its type is neither a KnxDataType nor a
		// JavascriptAddress.Type. A KNX FLOAT_16 or FLOAT_32 address, or a JavascriptAddress
		// FLOAT, yields one decimal place; any other type of those kinds yields 0.
		int decimalDigits = 0;
		if (valuePage.getSelectedAddress2() != null) {
			KnxTypeMarker type = valuePage.getSelectedAddress2().getDataType();
			if (type instanceof KnxDataType) {
				switch ((KnxDataType) type) {
				case FLOAT_32:
				case FLOAT_16:
					decimalDigits = 1;
					break;
				default:
					decimalDigits = 0;
				}
			} else if (type instanceof JavascriptAddress.Type) {
				switch ((JavascriptAddress.Type) type) {
				case FLOAT:
					decimalDigits = 1;
					break;
				default:
					decimalDigits = 0;
				}
			}
		}
		return new ValueDisplayConfig(label, desc, true, address, format, unit, decimalDigits, new ArrayList<>());
	}
}
