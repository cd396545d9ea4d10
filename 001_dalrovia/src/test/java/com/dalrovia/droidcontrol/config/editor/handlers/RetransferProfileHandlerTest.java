package com.dalrovia.droidcontrol.config.editor.handlers;

import static com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.closingErrorDialogs;
import static com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.deviceOf;
import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.startPhone;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.dialogs.ServiceDiscovery;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.Fixture;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.stubs.phone.PhoneStandIn;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.impl.ApplicationFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Transfer Again" sends the profile of the active editor to the phones the last transfer chose,
 * as long as discovery still knows them.
 */
class RetransferProfileHandlerTest {

	@TempDir
	Path tmp;

	private final List<PhoneStandIn> phones = new ArrayList<>();

	@AfterEach
	void stopPhones() {
		phones.forEach(PhoneStandIn::stop);
	}

	@Test
	void retransferSendsToTheKeptPhonesThatAreStillDiscovered() throws Exception {
		final PhoneStandIn kept = startPhone(tmp.resolve("kept"), phones);
		final PhoneStandIn lost = startPhone(tmp.resolve("lost"), phones);
		final MPartStack editorStack = MBasicFactory.INSTANCE.createPartStack();
		final ProfileRegistry registry = injectRegistry(editorStack);
		final Fixture f = new Fixture(tmp.resolve("p"), profileWithButtons(6, DisplaySize.HANDSET_16_9), registry);
		registry.openPart(f.info);
		final MPart editor = (MPart) editorStack.getChildren().get(0);

		// as the last transfer left it: both phones chosen, only one still discovered
		final DeviceInfo keptDevice = deviceOf(kept);
		ServiceDiscovery.getInstance().addDevice(keptDevice.getId(), keptDevice);
		f.context.set(RetransferProfileHandler.deviceInfosKey, new HashSet<>(Set.of(keptDevice, deviceOf(lost))));

		final List<String> errors = closingErrorDialogs(
				() -> new RetransferProfileHandler().execute(f.context, f.shell, editor, editor, registry));

		assertEquals(List.of(), errors);
		assertEquals(1, kept.getReceivedFiles().size());
		assertArrayEquals(Files.readAllBytes(f.file.toPath()), Files.readAllBytes(kept.getReceivedFiles().get(0)));
		assertEquals(List.of(), lost.getCommands());
	}

	/**
	 * The registry as the workbench creates it, with the editor part stack the model service finds.
	 */
	private static ProfileRegistry injectRegistry(final MPartStack editorStack) {
		final IEclipseContext context = EclipseContextFactory.create();
		context.set(MApplication.class, ApplicationFactoryImpl.eINSTANCE.createApplication());
		context.set(EModelService.class, service(EModelService.class, editorStack));
		context.set(EPartService.class, service(EPartService.class, null));
		context.set(IEventBroker.class, service(IEventBroker.class, null));
		// a new registry, not the injector's singleton another test may have made
		final ProfileRegistry registry = new ProfileRegistry();
		ContextInjectionFactory.inject(registry, context);
		return registry;
	}

	/** A service whose every call answers the given value (false where a boolean is due). */
	private static <T> T service(final Class<T> type, final Object answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : answer));
	}
}
