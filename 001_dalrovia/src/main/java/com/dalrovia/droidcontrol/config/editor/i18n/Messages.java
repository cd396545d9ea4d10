/*
 * Holds the user-visible text of the configuration editor as public static String fields, one per
 * message, grouped by a shared prefix before the underscore. The fields carry no values in their
 * declarations. The static block at the end fills them by passing BUNDLE_NAME and this class to
 * MessageLoader.loadMessages. Other code reads a field by name, for example
 * Messages.Common_LabelError. That first read initializes the class, so the loader has already run
 * by the time the value is used. Because the class extends NLS, NLS's static helpers can also be
 * called through Messages.
 */
package com.dalrovia.droidcontrol.config.editor.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Subclasses NLS, so inherited static methods such as NLS.bind, which substitutes {0}-style
 * arguments into a pattern, can be called as Messages.bind. The class has no instances and serves
 * only as a holder for the static fields below.
 */
public class Messages extends NLS
{
	/**
	 * Passed unchanged to MessageLoader in the static block. It is the dotted package name of this
	 * class followed by "messages". The compiler does not connect this string to the package, so
	 * moving or renaming the package leaves it unchanged unless it is edited by hand.
	 */
	private static final String BUNDLE_NAME = "com.dalrovia.droidcontrol.config.editor.i18n.messages";
	
	/**
	 * Each field from here on is static, not final, and has no initializer, so it holds null until
	 * something assigns it. Leaving out final is what allows a value to be assigned after
	 * declaration by code outside the declaration, such as the loader call below. Java does not
	 * allow a static final field to be set that way. Any read of one of these fields from other
	 * code triggers class initialization, so the static block runs before the caller sees the
	 * value.
	 */
	public static String AboutDialog_NameEditor;
	public static String AboutDialog_Version;
	public static String AboutDialog_Website;
	public static String AboutDialog_AboutMessage;
	public static String AboutDialog_ShellTitle;

	/**
	 * Like every other field here, these are public and not final, so any code in the program can
	 * overwrite a message at run time, and the change is seen by every reader from then on.
	 */
	public static String AddressGroupingPage_ButtonAddJoin;
	public static String AddressGroupingPage_ButtonClear;
	public static String AddressGroupingPage_ButtonMergeWithAddressPattern;
	public static String AddressGroupingPage_ButtonBatchMerge;
	public static String AddressGroupingPage_ButtonYes;
	public static String AddressGroupingPage_ButtonNo;
	public static String AddressGroupingPage_CheckboxDontAskAgain;
	public static String AddressGroupingPage_ErrorAddressNameExistsDifferentyType;
	public static String AddressGroupingPage_ErrorDataTypeChangedAddressInUse;
	public static String AddressGroupingPage_ErrorDuplicateNames;
	public static String AddressGroupingPage_ErrorEmptyAddressName;
	public static String AddressGroupingPage_ErrorNoAddressGrouped;
	public static String AddressGroupingPage_LabelColumnAddress;
	public static String AddressGroupingPage_LabelColumnName;
	public static String AddressGroupingPage_LabelColumnType;
	public static String AddressGroupingPage_LabelColumnStatus;
	public static String AddressGroupingPage_LabelReadAddress;
	public static String AddressGroupingPage_LabelWriteAddress;
	public static String AddressGroupingPage_LabelResultAddresses;
	public static String AddressGroupingPage_MessageMergeSameAddress;
	public static String AddressGroupingPage_NotificationMessageJoinAddresses;
	public static String AddressGroupingPage_NotificationMessageWriteOnly;
	public static String AddressGroupingPage_NotificationMessageReadOnly;
	public static String AddressGroupingPage_NotificationTitleJoinAddresses;
	public static String AddressGroupingPage_NotificationTitleWriteOnly;
	public static String AddressGroupingPage_NotificationTitleReadOnly;
	public static String AddressGroupingPage_TitleMergeSameAddress;
	public static String AddressGroupingPage_MessageConfirmFinish;
	public static String AddressGroupingPage_TitleConfirmFinish;
	public static String AddressGroupingPage_ToolTipReadAddress;
	public static String AddressGroupingPage_ToolTipWriteAddress;
	public static String AddressGroupingPage_ToolTipResultAddresses;
	
	public static String AddressImportWizard_TitleImportAddresses;
	public static String AddressImportWizard_TitleAddressGroupingPage;
	public static String AddressImportWizard_TitleTypeMappingPage;
	
	public static String AddressImportWizard_MessageAddressGroupingPage;
	public static String AddressImportWizard_MessageTypeMappingPage;

	public static String AddressSelectionPage_Readable;
	public static String AddressSelectionPage_ReadableAndWritable;
	public static String AddressSelectionPage_Writable;
	public static String AddressSelectionPage_ErrorNoAddressMultiSelect;
	public static String AddressSelectionPage_ErrorNoAddressSingleSelect;
	public static String AddressSelectionPage_FormatStringReadableWritableHint;
	public static String AddressSelectionPage_LabelUsageColumn;
	public static String AddressSelectionPage_RadioButtonConfigureUsingAddress;
	public static String AddressSelectionPage_RadioButtonConfigureManually;
	public static String AddressSelectionPage_FormatStringValidDatatypesHint;
	
	public static String AddressTypeMappingPage_ErrorAssignDataTypes;
	public static String AddressTypeMappingPage_ErrorMessagePasswordProtected;
	public static String AddressTypeMappingPage_ErrorTitlePasswordProtected;
	public static String AddressTypeMappingPage_ErrorNoAddressesImported;
	public static String AddressTypeMappingPage_ButtonAssignType;
	public static String AddressTypeMappingPage_ButtonDontImportSelection;
	public static String AddressTypeMappingPage_ButtonImportNone;
	public static String AddressTypeMappingPage_ButtonImportAll;
	public static String AddressTypeMappingPage_ButtonImportSelection;
	public static String AddressTypeMappingPage_ErrorCouldNotReadFile;
	public static String AddressTypeMappingPage_ErrorInvalidFileFormat;
	public static String AddressTypeMappingPage_ErrorOpeningFile;
	public static String AddressTypeMappingPage_LabelAddressFilter;
	public static String AddressTypeMappingPage_LabelColumnAddress;
	public static String AddressTypeMappingPage_LabelColumnDataType;
	public static String AddressTypeMappingPage_LabelColumnImport;
	public static String AddressTypeMappingPage_LabelColumnName;
	public static String AddressTypeMappingPage_LabelColumnStatus;
	public static String AddressTypeMappingPage_ErrorParsingFile;
	public static String AddressTypeMappingPage_ErrorSelectDataTypes;
	public static String AddressTypeMappingPage_ToolTipAddressFilter;
	public static String AddressTypeMappingPage_WarningDataTypesUncertain;
	
	public static String BlindsDetailsEditor_LabelDownClickSequence;
	public static String BlindsDetailsEditor_LabelDownLongPressSequence;
	public static String BlindsDetailsEditor_LabelLeftLabel;
	public static String BlindsDetailsEditor_LabelRightLabel;
	public static String BlindsDetailsEditor_LabelSingleLabel;
	public static String BlindsDetailsEditor_LabelSymbols;
	public static String BlindsDetailsEditor_LabelTwoLabels;
	public static String BlindsDetailsEditor_LabelUpClickSequence;
	public static String BlindsDetailsEditor_LabelUpLongPressSequence;
	public static String BlindsDetailsEditor_ToolTipDownClickSequence;
	public static String BlindsDetailsEditor_ToolTipDownLongPressSequence;
	public static String BlindsDetailsEditor_ToolTipLeftLabel;
	public static String BlindsDetailsEditor_ToolTipRightLabel;
	public static String BlindsDetailsEditor_ToolTipSymbols;
	public static String BlindsDetailsEditor_ToolTipUpClickSequence;
	public static String BlindsDetailsEditor_ToolTipUpLongPressSequence;
	
	public static String ButtonDetailsEditor_LabelButtonDownSequence;
	public static String ButtonDetailsEditor_LabelButtonUpSequence;
	public static String ButtonDetailsEditor_ToolTipButtonDownSequence;
	public static String ButtonDetailsEditor_ToolTipButtonUpSequence;
	
	public static String ButtonPage_ErrorContextButton;
	public static String ButtonPage_ValidationErrorInteger;
	public static String ButtonPage_ValidationErrorBoolean;
	
	public static String ButtonTypePage_DescriptionAdvancedButton;
	public static String ButtonTypePage_DescriptionOpenApp;
	public static String ButtonTypePage_DescriptionOpenPage;
	public static String ButtonTypePage_DescriptionStandardButton;
	public static String ButtonTypePage_Message;
	public static String ButtonTypePage_RadioButtonAdvancedButton;;
	public static String ButtonTypePage_RadioButtonOpenApp;
	public static String ButtonTypePage_RadioButtonOpenPage;
	public static String ButtonTypePage_RadioButtonStandardButton;
	public static String ButtonTypePage_Title;
	
	/**
	 * Blank lines and prefixes only group the declarations for readers. Java gives the order of
	 * the fields and the blank lines between them no meaning for their values, which are all null
	 * until the static block below runs.
	 */
	public static String Common_HelpDocumentationReference;
	
	public static String Common_LabelError;
	
	public static String Common_TableAdd;
	public static String Common_TableDown;
	public static String Common_TableDuplicate;
	public static String Common_TableEdit;
	public static String Common_TableNew;
	public static String Common_TableRemove;
	public static String Common_TableUp;
	
	public static String Common_ConnectionAddress;
	public static String Common_ConnectionHost;
	public static String Common_ConnectionPassword;
	public static String Common_ConnectionPort;
	public static String Common_ConnectionProtocol;
	public static String Common_ConnectionUsername;
	public static String Common_ConnectionName;
	
	public static String ConnectionClashResolver_TitleFormatString;
	public static String ConnectionClashResolver_MessageFormatString;
	
	public static String ControlDetailsEditor_ButtonCopyNoteFromLabel;
	public static String ControlDetailsEditor_LabelNote;
	public static String ControlDetailsEditor_LabelNoteDescription;
	public static String ControlDetailsEditor_ToolTipNote;
	public static String ControlDetailsEditor_ErrorNoNote;
	
	public static String ControlFactory_ButtonChooseImage;
	public static String ControlFactory_ButtonEditExpression;
	public static String ControlFactory_ButtonGetCurrentTrack;
	public static String ControlFactory_ButtonLabelEditor;
	public static String ControlFactory_ButtonLabelStyle;
	public static String ControlFactory_ButtonListRadioStations;
	public static String ControlFactory_CheckboxShowPassword;
	public static String ControlFactory_ErrorLabelEmpty;
	public static String ControlFactory_LabelRecordIRCommand;
	public static String ControlFactory_MessageErrorGetSonosTrack;
	public static String ControlFactory_ToolTipShowPassword;
	public static String ControlFactory_TitleErrorGetSonosTrack;
	public static String ControlFactory_TitleOldInfraredConnection;
	public static String ControlFactory_ToolTipActiveColor;
	public static String ControlFactory_ToolTipAdjustedColor;
	public static String ControlFactory_ToolTipInactiveColor;
	public static String ControlFactory_ToolTipIndicatorColor;
	public static String ControlFactory_ToolTipTextColor;
	
	public static String ControlLabelPage_Message;
	public static String ControlLabelPage_LabelLabel;
	public static String ControlLabelPage_Title;
	public static String ControlLabelPage_TitleStepNAdditionalDetails;
	public static String ControlLabelPage_TitleStepNControlLabel;
	
	public static String ControlSelectionDialog_ErrorSelectControl;
 	public static String ControlSelectionDialog_FilterField;
 	public static String ControlSelectionDialog_LabelDisplayValue;
 	public static String ControlSelectionDialog_LabelHintSelectMultipleControls;
 	public static String ControlSelectionDialog_LabelUsage;
 	public static String ControlSelectionDialog_MatchingControls;
 	public static String ControlSelectionDialog_Message;
 	public static String ControlSelectionDialog_ShellTitle;
 	public static String ControlSelectionDialog_Title;
 	public static String ControlSelectionDialog_ToolTipControlLabelFilter;
	
	public static String ControlsGridEntryDetailsEditor_ErrorExtendEntry;
	public static String ControlsGridEntryDetailsEditor_ErrorMoveEntry;
	public static String ControlsGridEntryDetailsEditor_GroupLabel;
	public static String ControlsGridEntryDetailsEditor_GroupPosition;
	public static String ControlsGridEntryDetailsEditor_GroupSize;
	public static String ControlsGridEntryDetailsEditor_LabelPosColumn;
	public static String ControlsGridEntryDetailsEditor_LabelPosRow;
	public static String ControlsGridEntryDetailsEditor_LabelSizeColumns;
	public static String ControlsGridEntryDetailsEditor_LabelSizeRows;
	public static String ControlsGridEntryDetailsEditor_TitleEntryDetails;
	public static String ControlsGridEntryDetailsEditor_ToolTipLabel;
	public static String ControlsGridEntryDetailsEditor_ToolTipPosition;
	public static String ControlsGridEntryDetailsEditor_ToolTipSize;

	
	public static String ControlsGridLayoutDetailsEditor_DefaultGridName;
	public static String ControlsGridLayoutDetailsEditor_ErrorGridRows;
	public static String ControlsGridLayoutDetailsEditor_ErrorGridColumns;
	public static String ControlsGridLayoutDetailsEditor_ErrorNoGridName;
	public static String ControlsGridLayoutDetailsEditor_LabelColumns;
	public static String ControlsGridLayoutDetailsEditor_LabelDragAndDropHint;
	public static String ControlsGridLayoutDetailsEditor_LabelRows;
	public static String ControlsGridLayoutDetailsEditor_LabelGridName;
	public static String ControlsGridLayoutDetailsEditor_LabelBackgroundStyle;
	public static String ControlsGridLayoutDetailsEditor_NotificationMessageAddControls;
	public static String ControlsGridLayoutDetailsEditor_NotificationMessageDragAndDrop;
	public static String ControlsGridLayoutDetailsEditor_NotificationTitleAddControls;
	public static String ControlsGridLayoutDetailsEditor_NotificationTitleDragAndDrop;
	public static String ControlsGridLayoutDetailsEditor_NotificationMessageCustomLayout;
	public static String ControlsGridLayoutDetailsEditor_NotificationTitleCustomLayout;
	public static String ControlsGridLayoutDetailsEditor_NotificationMessageTransferProfile;
	public static String ControlsGridLayoutDetailsEditor_NotificationTitleTransferProfile;
	public static String ControlsGridLayoutDetailsEditor_TitleEntries;
	public static String ControlsGridLayoutDetailsEditor_TitleGridInformation;
	public static String ControlsGridLayoutDetailsEditor_ToolTipBackgroundStyle;
	public static String ControlsGridLayoutDetailsEditor_ToolTipGridInformation;
	public static String ControlsGridLayoutDetailsEditor_ToolTipGridName;
	public static String ControlsGridLayoutDetailsEditor_TitleErrorNestedGrid;
	public static String ControlsGridLayoutDetailsEditor_MessageErrorNestedGrid;

	public static String ControlsGridPreviewEditor_ToolTipEntryType;
	public static String ControlsGridPreviewEditor_ToolTipReadAddresses;
	public static String ControlsGridPreviewEditor_ToolTipWriteAddresses;
	
	public static String ControlsPageLayoutDetailsEditor_ButtonChange;
	public static String ControlsPageLayoutDetailsEditor_ErrorNoPageName;
	public static String ControlsPageLayoutDetailsEditor_LabelPageBackground;
	public static String ControlsPageLayoutDetailsEditor_LabelPageName;
	public static String ControlsPageLayoutDetailsEditor_TitleEntry;
	public static String ControlsPageLayoutDetailsEditor_ToolTipPageBackground;
	public static String ControlsPageLayoutDetailsEditor_ToolTipPageName;
	public static String ControlsPageLayoutDetailsEditor_ToolTipEntry;
	
	public static String ControlsSqueezeLayoutDetailsEditor_ToolTipEntry;
	public static String ControlsSqueezeLayoutDetailsEditor_TitleEntry;
	
	public static String CreateControlsFromAddressesDialog_ErrorMessageBatchCreate;
	public static String CreateControlsFromAddressesDialog_ErrorNoAddressSelected;
	public static String CreateControlsFromAddressesDialog_ErrorTitleBatchCreate;
	public static String CreateControlsFromAddressesDialog_LabelControlType;
	public static String CreateControlsFromAddressesDialog_LabelFilterByAddressName;
	public static String CreateControlsFromAddressesDialog_LabelHintMultiSelect;
	public static String CreateControlsFromAddressesDialog_Message;
	public static String CreateControlsFromAddressesDialog_ShellTitle;
	public static String CreateControlsFromAddressesDialog_TaskCreatingControls;
	public static String CreateControlsFromAddressesDialog_Title;
	public static String CreateControlsFromAddressesDialog_ToolTipControlType;
	public static String CreateControlsFromAddressesDialog_ToolTipFilterByAddressName;
	
	public static String DtmfTonesValidator_ErrorInvalidDtmfSequence;
	
	public static String EditAddressConnectionConfigDialog_ToolTipAddress;
	public static String EditAddressConnectionConfigDialog_ToolTipPort;
	
	public static String EditAddressDialog_ErrorInvalidSymbol;
	
	public static String EditAddressNamePairPatternDialog_NotificationTitleMergeByName;
	public static String EditAddressNamePairPatternDialog_NotificationMessageMergeByName;
	public static String EditAddressNamePairPatternDialog_NotificationTitlePlaceholders;
	public static String EditAddressNamePairPatternDialog_NotificationMessagePlaceholders;
	public static String EditAddressNamePairPatternDialog_NotificationTitleResultingName;
	public static String EditAddressNamePairPatternDialog_NotificationMessageResultingName;

	public static String EditAddressPairPatternDialog_Title;
	public static String EditAddressPairPatternDialog_Message;
	public static String EditAddressPairPatternDialog_ErrorValidation;
	public static String EditAddressPairPatternDialog_LabelButtonMerge;
	public static String EditAddressPairPatternDialog_LabelPreview;
	public static String EditAddressPairPatternDialog_LabelJoinedAddress;
	public static String EditAddressPairPatternDialog_LabelReadAddress;
	public static String EditAddressPairPatternDialog_LabelWriteAddress;
	public static String EditAddressPairPatternDialog_TooltipJoinedAddress;
	public static String EditAddressPairPatternDialog_TooltipReadAddress;
	public static String EditAddressPairPatternDialog_TooltipWriteAddress;
	public static String EditAddressPairPatternDialog_ShellTitle;
	public static String EditAddressPairPatternDialog_LabelColumnReadAddressName;
	public static String EditAddressPairPatternDialog_LabelColumnWriteAddressName;
	public static String EditAddressPairPatternDialog_LabelColumnResultingName;

	public static String EditConfigurationEntryDialog_Title;
	public static String EditConfigurationEntryDialog_Message;
	public static String EditConfigurationEntryDialog_ErrorNoKey;
	public static String EditConfigurationEntryDialog_ErrorKeyExists;
	public static String EditConfigurationEntryDialog_ErrorNoValue;
	public static String EditConfigurationEntryDialog_LabelMandatory;
	public static String EditConfigurationEntryDialog_ToolTipKey;
	public static String EditConfigurationEntryDialog_ToolTipMandatory;
	public static String EditConfigurationEntryDialog_ToolTipValue;
	
	public static String EditConnectionConfigDialog_LabelName;
	public static String EditConnectionConfigDialog_Message;
	public static String EditConnectionConfigDialog_ShellTitle;
	public static String EditConnectionConfigDialog_Title;
	public static String EditConnectionConfigDialog_ToolTipName;
	public static String EditConnectionConfigDialog_ErrorAddressNameExists;
	public static String EditConnectionConfigDialog_ErrorConnectionNameExists;
	public static String EditConnectionConfigDialog_ErrorEnterConnectionName;
	
	public static String EditEventSequenceEntryDialog_Message;
	public static String EditEventSequenceEntryDialog_Title;
	
	public static String EditExpressionDialog_ButtonLogicalAnd;
	public static String EditExpressionDialog_ButtonLogicalNot;
	public static String EditExpressionDialog_ButtonLogicalOr;
	public static String EditExpressionDialog_ColumnLabelConstantName;
	public static String EditExpressionDialog_ColumnLabelConstantValue;
	public static String EditExpressionDialog_ColumnLabelFunctionName;
	public static String EditExpressionDialog_ColumnLabelGroup;
	public static String EditExpressionDialog_ColumnLabelVariableName;
	public static String EditExpressionDialog_GroupAddresses;
	public static String EditExpressionDialog_GroupConstants;
	public static String EditExpressionDialog_GroupControlVariables;
	public static String EditExpressionDialog_GroupFunctions;
	public static String EditExpressionDialog_LabelFilter;
	public static String EditExpressionDialog_Message;
	public static String EditExpressionDialog_ShellTitle;
	public static String EditExpressionDialog_Title;
	public static String EditExpressionDialog_TooltipAdd;
	public static String EditExpressionDialog_TooltipDivide;
	public static String EditExpressionDialog_TooltipEquals;
	public static String EditExpressionDialog_TooltipFilterAddresses;
	public static String EditExpressionDialog_TooltipFilterConstants;
	public static String EditExpressionDialog_TooltipFilterControlVariables;
	public static String EditExpressionDialog_TooltipFilterFunctions;
	public static String EditExpressionDialog_TooltipGreaterThan;
	public static String EditExpressionDialog_TooltipGreatherThanOrEquals;
	public static String EditExpressionDialog_TooltipIf;
	public static String EditExpressionDialog_TooltipLessThan;
	public static String EditExpressionDialog_TooltipLessThanOrEquals;
	public static String EditExpressionDialog_TooltipLogicalAnd;
	public static String EditExpressionDialog_TooltipLogicalNot;
	public static String EditExpressionDialog_TooltipLogicalOr;
	public static String EditExpressionDialog_TooltipModulo;
	public static String EditExpressionDialog_TooltipMultiply;
	public static String EditExpressionDialog_TooltipNotEquals;
	public static String EditExpressionDialog_TooltipSubtract;
	public static String EditExpressionDialog_TooltipSurroundWithParenthesis;
	
	public static String EditHttpConnectionConfigDialog_ErrorInvalidUrl;
	
	public static String EditInfraredConnectionConfigDialog_ErrorInvalidHost;
	public static String EditInfraredConnectionConfigDialog_LabelProtocolVersion;
	public static String EditInfraredConnectionConfigDialog_RadioButtonBroadlink;
	public static String EditInfraredConnectionConfigDialog_RadioButtonProtocolVersion1;
	public static String EditInfraredConnectionConfigDialog_RadioButtonProtocolVersion2;
	
	public static String EditJavascriptAddressDialog_ErrorNoPropertyName;
	public static String EditJavascriptAddressDialog_ErrorNotReadableNorWritable;
	public static String EditJavascriptAddressDialog_LabelDataType;
	public static String EditJavascriptAddressDialog_LabelPropertyName;
	public static String EditJavascriptAddressDialog_LabelReadable;
	public static String EditJavascriptAddressDialog_LabelRefreshInterval;
	public static String EditJavascriptAddressDialog_LabelRefreshIntervalEvery;
	public static String EditJavascriptAddressDialog_LabelWritable;
	public static String EditJavascriptAddressDialog_ToolTipDataType;
	public static String EditJavascriptAddressDialog_ToolTipPropertyName;
	public static String EditJavascriptAddressDialog_ToolTipReadable;
	public static String EditJavascriptAddressDialog_ToolTipRefreshInterval;
	public static String EditJavascriptAddressDialog_ToolTipWritable;
	
	public static String EditJavascriptConnectionConfigDialog_ErrorMessageJavascriptCouldNotBeImported;
	public static String EditJavascriptConnectionConfigDialog_ErrorTitleJavascriptCouldNotBeImported;
	public static String EditJavascriptConnectionConfigDialog_FilterNameJavascriptFiles;
	public static String EditJavascriptConnectionConfigDialog_FormatStringErrorMandatoryValueNotProvided;
	public static String EditJavascriptConnectionConfigDialog_LabelConfiguration;
	public static String EditJavascriptConnectionConfigDialog_LabelDescription;
	public static String EditJavascriptConnectionConfigDialog_LabelJavaScriptCode;
	public static String EditJavascriptConnectionConfigDialog_LabelKey;
	public static String EditJavascriptConnectionConfigDialog_LabelMandatory;
	public static String EditJavascriptConnectionConfigDialog_LabelName;
	public static String EditJavascriptConnectionConfigDialog_LabelValue;
	public static String EditJavascriptConnectionConfigDialog_ToolTipConfiguration;
	public static String EditJavascriptConnectionConfigDialog_ToolTipJavaScriptCode;
	public static String EditJavascriptConnectionConfigDialog_ButtonImport;
	public static String EditJavascriptConnectionConfigDialog_MessageConfirmUnlockCodeEditor;
	public static String EditJavascriptConnectionConfigDialog_LabelEditorDisabled;
	public static String EditJavascriptConnectionConfigDialog_TitleErrorInCode;
	public static String EditJavascriptConnectionConfigDialog_ErrorOpenExternalTitle;
	public static String EditJavascriptConnectionConfigDialog_ErrorOpenExternalMessage;
	public static String EditJavascriptConnectionConfigDialog_ErrorSavingChangesTitle;
	public static String EditJavascriptConnectionConfigDialog_ErrorSavingChangesMessage;
	public static String EditJavascriptConnectionConfigDialog_ButtonOpenInExternalEditor;
	public static String EditJavascriptConnectionConfigDialog_ButtonEditJavascriptCode;
	public static String EditJavascriptConnectionConfigDialog_CheckMark;
	
	public static String EditKnxAddressDialog_ErrorAddressNameInUse;
	public static String EditKnxAddressDialog_ErrorNameEmpty;
	public static String EditKnxAddressDialog_ErrorNoKnxGroupAddress;
	public static String EditKnxAddressDialog_LabelAddressHint;
	public static String EditKnxAddressDialog_LabelName;
	public static String EditKnxAddressDialog_LabelReadFrom;
	public static String EditKnxAddressDialog_LabelType;
	public static String EditKnxAddressDialog_LabelWriteTo;
	public static String EditKnxAddressDialog_Message;
	public static String EditKnxAddressDialog_ShellTitle;
	public static String EditKnxAddressDialog_Title;
	public static String EditKnxAddressDialog_ToolTipName;
	public static String EditKnxAddressDialog_ToolTipReadAddress;
	public static String EditKnxAddressDialog_ToolTipType;
	public static String EditKnxAddressDialog_ToolTipWriteAddress;
	
	public static String EditKnxConnectionConfigDialog_ErrorInvalidHost;
	public static String EditKnxConnectionConfigDialog_LabelKnxHelp;
	
	public static String EditLabelDialog_AddLanguage;
	public static String EditLabelDialog_ErrorDefaultLanguageEmpty;
	public static String EditLabelDialog_Message;
	public static String EditLabelDialog_Title;
	public static String EditLabelDialog_ToolTipDefaultLabel;
	public static String EditLabelDialog_ToolTipTranslation;
	
	public static String EditMediaFrameSizeDialog_LabelColumns;
	public static String EditMediaFrameSizeDialog_LabelRows;
	public static String EditMediaFrameSizeDialog_Message;
	public static String EditMediaFrameSizeDialog_ShellTitle;
	public static String EditMediaFrameSizeDialog_Title;
	public static String EditMediaFrameSizeDialog_ToolTipColumns;
	public static String EditMediaFrameSizeDialog_ToolTipRows;

	public static String EditMultiAddressConnectionConfigDialog_ButtonAddAddress;
	public static String EditMultiAddressConnectionConfigDialog_ErrorInvalidAddress;
	public static String EditMultiAddressConnectionConfigDialog_LabelIpAddressHost;
	
	public static String EditNavigateToPageEntryDialog_ErrorNoRoomSelected;
	public static String EditNavigateToPageEntryDialog_LabelPageMapInfo;
	public static String EditNavigateToPageEntryDialog_LabelRoom;
	public static String EditNavigateToPageEntryDialog_Message;
	public static String EditNavigateToPageEntryDialog_ShellTitle;
	public static String EditNavigateToPageEntryDialog_Title;
	public static String EditNavigateToPageEntryDialog_ToolTipPage;
	public static String EditNavigateToPageEntryDialog_ToolTipRoom;
	
	public static String EditOpenExternalAppEntryDialog_ErrorPleaseEnterFormatString;
	public static String EditOpenExternalAppEntryDialog_LabelApp;
	public static String EditOpenExternalAppEntryDialog_LabelConfiguration;
	public static String EditOpenExternalAppEntryDialog_LabelCustomAndroidPackageName;
	public static String EditOpenExternalAppEntryDialog_LabelPhoneNumber;
	public static String EditOpenExternalAppEntryDialog_LabelPlaylistId;
	public static String EditOpenExternalAppEntryDialog_LabelUrl;
	public static String EditOpenExternalAppEntryDialog_LabelVideoID;
	public static String EditOpenExternalAppEntryDialog_Message;
	public static String EditOpenExternalAppEntryDialog_ShellTitle;
	public static String EditOpenExternalAppEntryDialog_Title;
	public static String EditOpenExternalAppEntryDialog_ToolTipApp;
	public static String EditOpenExternalAppEntryDialog_ToolTipCustomAndroidPackageName;
	public static String EditOpenExternalAppEntryDialog_ToolTipNetflixVideoId;
	public static String EditOpenExternalAppEntryDialog_ToolTipSpotifyPlaylistId;
	public static String EditOpenExternalAppEntryDialog_ToolTipPhoneNumberDialer;
	public static String EditOpenExternalAppEntryDialog_ToolTipPhoneNumberSms;
	public static String EditOpenExternalAppEntryDialog_ToolTipUrl;
	public static String EditOpenExternalAppEntryDialog_ToolTipYoutubeVideoId;
	
	public static String EditPauseEventSequenceEntryDialog_LabelDelay;
	public static String EditPauseEventSequenceEntryDialog_ShellTitle;
	public static String EditPauseEventSequenceEntryDialog_ToolTipDelay;
	
	public static String EditReadWriteAddressPatternDialog_Title;
	public static String EditReadWriteAddressPatternDialog_Message;
	public static String EditReadWriteAddressPatternDialog_ButtonEditPresets;
	public static String EditReadWriteAddressPatternDialog_DefaultAddressPatterns;
	public static String EditReadWriteAddressPatternDialog_LabelAddressName;
	public static String EditReadWriteAddressPatternDialog_LabelReadAddress;
	public static String EditReadWriteAddressPatternDialog_LabelReadAddressName;
	public static String EditReadWriteAddressPatternDialog_LabelPreset;
	public static String EditReadWriteAddressPatternDialog_LabelWriteAddress;
	public static String EditReadWriteAddressPatternDialog_LabelWriteAddressName;
	public static String EditReadWriteAddressPatternDialog_NotificationMessageMergeByPattern;
	public static String EditReadWriteAddressPatternDialog_NotificationMessagePlaceholdersWildcards;
	public static String EditReadWriteAddressPatternDialog_NotificationMessagePatternPresets;
	public static String EditReadWriteAddressPatternDialog_NotificationTitleMergeByPattern;
	public static String EditReadWriteAddressPatternDialog_NotificationTitlePlaceholdersWildcards;
	public static String EditReadWriteAddressPatternDialog_NotificationTitlePatternPresets;
	public static String EditReadWriteAddressPatternDialog_ShellTitle;
	public static String EditReadWriteAddressPatternDialog_ToolTipPreset;
	public static String EditReadWriteAddressPatternDialog_ToolTipReadAddress;
	public static String EditReadWriteAddressPatternDialog_ToolTipWriteAddress;
	
	public static String EditSonosConnectionConfigDialog_ErrorNoAddressAndSerialNumber;
	public static String EditSonosConnectionConfigDialog_LabelAddressExplanation;
	public static String EditSonosConnectionConfigDialog_LabelMasterSlaveExplanation;
	public static String EditSonosConnectionConfigDialog_LabelPortExplanation;
	public static String EditSonosConnectionConfigDialog_LabelSerialNumber;
	public static String EditSonosConnectionConfigDialog_Message;
	public static String EditSonosConnectionConfigDialog_ToolTipSerialNumber;
	
	public static String EditUrlConnectionConfigDialog_LabelUrl;
	public static String EditUrlConnectionConfigDialog_ToolTipUrl;
	
	public static String EditValueDisplayEntryDialog_LabelExpression;
	public static String EditValueDisplayEntryDialog_Message;
	public static String EditValueDisplayEntryDialog_ShellTitle;
	public static String EditValueDisplayEntryDialog_Title;
	public static String EditValueDisplayEntryDialog_ToolTipExpression;
	public static String EditValueDisplayEntryDialog_ToolTipValue;
	
	public static String EditWriteEventSequenceEntryDialog_ErrorNoAddress;
	public static String EditWriteEventSequenceEntryDialog_LabelAddressFilter;
	public static String EditWriteEventSequenceEntryDialog_LabelExpression;
	public static String EditWriteEventSequenceEntryDialog_LabelNameColumn;
	public static String EditWriteEventSequenceEntryDialog_LabelReadFromColumn;
	public static String EditWriteEventSequenceEntryDialog_LabelTypeColumn;
	public static String EditWriteEventSequenceEntryDialog_LabelWriteToColumn;
	public static String EditWriteEventSequenceEntryDialog_ShellTitle;
	public static String EditWriteEventSequenceEntryDialog_ToolTipAddressesFilter;
	public static String EditWriteEventSequenceEntryDialog_ToolTipExpression;

	public static String EventSequenceForm_LabelActionColumn;
	public static String EventSequenceForm_LabelAddEntry;
	public static String EventSequenceForm_LabelTargetColumn;
	public static String EventSequenceForm_LabelValueColumn;
	
	public static String ExpressionValidator_ErrorExpressionEmpty;
	public static String ExpressionValidator_ErrorInvalidExpression;
	
	public static String GetCurrentSonosTrackRunnable_MessageQueryingTrackFormatString;

	public static String HostNameValidator_Error;
	
	public static String HttpValidator_ErrorInvalidUrl;

	public static String HumanExpressionFormatter_UnknownVariable;
	
	public static String IdClashResolver_MessageFormatString;
	public static String IdClashResolver_CheckboxText;
	public static String IdClashResolver_Address;
	public static String IdClashResolver_Connection;
	public static String IdClashResolver_Control;
	public static String IdClashResolver_Page;
	public static String IdClashResolver_Room;
	public static String IdClashResolver_Section;
	public static String IdClashResolver_TitleFormatString;
	
	public static String ImageChooserForm_ButtonPreview;
	public static String ImageChooserForm_ErrorAddingResource;
	public static String ImageChooserForm_LabelFilterImageFiles;
	public static String ImageChooserForm_LabelNoImageProvidedFormatString;
	public static String ImageChooserForm_LabelTextBadAspectRatioImage;
	public static String ImageChooserForm_LabelTextImageOk;
	public static String ImageChooserForm_LabelTextLowResImage;
	public static String ImageChooserForm_TitleErrorAddingFile;
	public static String ImageChooserForm_ToolTipBadAspectRatioImage;
	public static String ImageChooserForm_ToolTipLowQualityImage;
	public static String ImageChooserForm_ToolTipNoImage;
	public static String ImageChooserForm_ToolTipOkImage;
	
	public static String ImageGalleryButton_ToolTipNoImage;

	public static String ImageGalleryDialog_ErrorSelectImage;
	public static String ImageGalleryDialog_LabelCategories;
	public static String ImageGalleryDialog_LabelFilter;
	public static String ImageGalleryDialog_MessageConfirmFilter;
	public static String ImageGalleryDialog_MessageConfirmNoFilter;
	public static String ImageGalleryDialog_ShellText;
	public static String ImageGalleryDialog_Title;
	public static String ImageGalleryDialog_ToolTipFilter;

	public static String ImagePreviewDialog_ErrorOpeningImage;
	public static String ImagePreviewDialog_TitleErrorOpeningImage;
	
	public static String ImportInfoPage_Message;
	public static String ImportInfoPage_ShellTitle;
	public static String ImportInfoPage_Title;
	public static String ImportInfoPage_LabelInfoText;

	public static String ImportIseoDialog_LabelLanguage;
	public static String ImportIseoDialog_Message;
	public static String ImportIseoDialog_ShellTitle;
	public static String ImportIseoDialog_Title;
	public static String ImportIseoDialog_ToolTipLanguage;
	
	public static String ImportProfileInfoHandler_Message;
	public static String ImportProfileInfoHandler_Title;
	
	public static String InfraredRecorderDialog_ErrorConnection;
	public static String InfraredRecorderDialog_ErrorCouldNotStartLearning;
	public static String InfraredRecorderDialog_ErrorNoIRCommandRecorded;
	public static String InfraredRecorderDialog_ErrorRecordingIRData;
	public static String InfraredRecorderDialog_InfoTestCommand;
	public static String InfraredRecorderDialog_LabelLearnCommand;
	public static String InfraredRecorderDialog_LabelRecordedIRCommand;
	public static String InfraredRecorderDialog_LabelTestCommand;
	public static String InfraredRecorderDialog_Message;
	public static String InfraredRecorderDialog_MessageCommandRecorded;
	public static String InfraredRecorderDialog_MessageConnecting;
	public static String InfraredRecorderDialog_MessageWaitingToRecord;
	public static String InfraredRecorderDialog_Title;
	public static String InfraredRecorderDialog_ToolTipRecordedIRCommand;
	
	public static String InfoPart_DialogMessageDownloadImageLibrary;
	public static String InfoPart_DialogMessageDownloadSuccessful;
	public static String InfoPart_DialogMessageUpdateImageLibrary;
	public static String InfoPart_DialogTitleDownloadImageLibrary;
	public static String InfoPart_DialogTitleDownloadSuccessful;
	public static String InfoPart_DialogTitleUpdateImageLibrary;
	public static String InfoPart_ErrorCouldNotOpenExampleProfile;
	public static String InfoPart_ErrorOpenBrowser;
	public static String InfoPart_LabelExampleProfiles;
	public static String InfoPart_LabelRecent;
	public static String InfoPart_MessageConfirmMessageDialog;
	public static String InfoPart_MessageDownloadTaskProgress;
	public static String InfoPart_MessageErrorDownloading;
	public static String InfoPart_MessageErrorOpeningDownloadPage;
	public static String InfoPart_MessageIotInfoDialog;
	public static String InfoPart_MessageUnpackingImages;
	public static String InfoPart_TitleConfirmUpdateMessageDialog;
	public static String InfoPart_TitleErrorDownloading;
	public static String InfoPart_TitleErrorOpeningDownloadPage;
	public static String InfoPart_TitleIotInfoDialog;
	public static String InfoPart_ToolTipExampleProfiles;
	public static String InfoPart_ToolTipProfiles;
	public static String InfoPart_ToolTipRecentEntry;
	
	public static String IntRangeValidator_ErrorMax;
	public static String IntRangeValidator_ErrorMin;
	public static String IntRangeValidator_ErrorRange;
	
	public static String IotEnabledHandler_DialogMessageChangeIotSettings;
	public static String IotEnabledHandler_DialogTitleChangeIotSettings;
	
	public static String IpAddressValidator_ErrorMessageInvalidIpAddress;
	
	public static String JavascriptDriverData_DescriptionCustomConnection;
	public static String JavascriptDriverData_LabelCustomConnection;

	public static String JavascriptDriverUtils_CategoryCustom;
	
	public static String KnxAddressValidator_Error;
	public static String KnxAddressValidator_ErrorAddressEmpty;
	
	public static String KnxProjAddressParser_LabelParsingAddresses;
	
	public static String LabelDetailsEditor_LabelLabel;
	public static String LabelDetailsEditor_TitleLabelDetails;
	public static String LabelDetailsEditor_ToolTipDetails;
	public static String LabelDetailsEditor_ToolTipLabel;
	
	public static String LabelStyleDialog_ButtonBold;
	public static String LabelStyleDialog_ButtonItalic;
	public static String LabelStyleDialog_LabelAlignment;
	public static String LabelStyleDialog_LabelLabelSize;
	public static String LabelStyleDialog_LabelStyle;
	public static String LabelStyleDialog_Message;
	public static String LabelStyleDialog_ShellTitle;
	public static String LabelStyleDialog_Title;
	public static String LabelStyleDialog_ToolTipAlignment;
	public static String LabelStyleDialog_ToolTipLabelSize;
	public static String LabelStyleDialog_ToolTipStyle;
	
	public static String LayoutComponentLabelProvider_EmptyControlElement;
	public static String LayoutComponentLabelProvider_Grid;
	public static String LayoutComponentLabelProvider_Page;
	public static String LayoutComponentLabelProvider_Squeeze;
	
	public static String ListSonosRadioStationsDialog_ColumnName;
	public static String ListSonosRadioStationsDialog_ColumnUri;
	public static String ListSonosRadioStationsDialog_ErrorCouldNotGetRadioStations;
	public static String ListSonosRadioStationsDialog_ErrorNoRadioStationSelected;
	public static String ListSonosRadioStationsDialog_LabelRadioStations;
	public static String ListSonosRadioStationsDialog_Message;
	public static String ListSonosRadioStationsDialog_MessageAddRadioStations;
	public static String ListSonosRadioStationsDialog_Title;
	public static String ListSonosRadioStationsDialog_ToolTipRadioStations;
	
	public static String MediaButtonDetailsEditor_LabelButtonSequence;
	public static String MediaButtonDetailsEditor_LabelType;
	public static String MediaButtonDetailsEditor_ToolTipType;
	
	public static String MediaButtonImageGalleryDialog_ErrorMessageCouldNotOpenFile; 
	public static String MediaButtonImageGalleryDialog_ErrorTitleCouldNotOpenFile; 
	
	public static String MediaButtonPage_Message;
	public static String MediaButtonPage_MessageWithContext;
	public static String MediaButtonPage_Title;
	
	public static String MergeProfileHandler_ErrorMessageMergingProfileFormatString;
	public static String MergeProfileHandler_ErrorTitleMergingProfile;
	public static String MergeProfileHandler_MessageAddLayoutsHint;
	public static String MergeProfileHandler_MessageConfigureConnections;
	public static String MergeProfileHandler_MessageMergingProfile;
	public static String MergeProfileHandler_MessageSuccessfullyMerged;
	public static String MergeProfileHandler_TitleAddLayoutsHint;
	public static String MergeProfileHandler_TitleConfigureConnections;
	public static String MergeProfileHandler_TitleSuccessfullyMerged;
	
	public static String MissingDefaultLanguageResolver_checkboxText;
	public static String MissingDefaultLanguageResolver_MessageFormatString;
	public static String MissingDefaultLanguageResolver_TitleFormatString;
	
	public static String MultiSwitchReadAddressPage_ComboLabelSwitchMode;
	public static String MultiSwitchReadAddressPage_ComboToolTipSwitchMode;
	public static String MultiSwitchReadAddressPage_Message;
	public static String MultiSwitchWriteAddressPage_Message;
	
	public static String NameClashResolver_MessageFormatString;
	public static String NameClashResolver_Title;
	
	public static String NewBlindsWizard_ErrorContextMoveBlinds;
	public static String NewBlindsWizard_ErrorContextRotateBlinds;
	public static String NewBlindsWizard_LabelBlindsDownValue;
	public static String NewBlindsWizard_LabelRotateShut;
	public static String NewBlindsWizard_LabelUpDown;
	public static String NewBlindsWizard_MessageRotate;
	public static String NewBlindsWizard_MessageUpDown;
	public static String NewBlindsWizard_TitleUpDown;
	public static String NewBlindsWizard_TitleRotate;
	public static String NewBlindsWizard_ToolTipBlindsDownValue;
	public static String NewBlindsWizard_ToolTipRotateShut;
	public static String NewBlindsWizard_ToolTipSingleLabel;
	
	public static String NewButtonWizard_LabelValue;
	public static String NewButtonWizard_MessageButtonAddressPage;
	public static String NewButtonWizard_MessageButtonDownPage;
	public static String NewButtonWizard_MessageOpenAppPage;
	public static String NewButtonWizard_MessageOpenPagePage;
	public static String NewButtonWizard_TitleButtonDownPage;
	public static String NewButtonWizard_TitleButtonUpPageFormatString;
	public static String NewButtonWizard_TitleOpenAppPage;
	public static String NewButtonWizard_TitleOpenPagePage;
	public static String NewButtonWizard_ToolTipButtonValue;
	
	public static String NewControlDialog_ErrorNameEmpty;
	public static String NewControlDialog_LabelFilterAddresses;
	public static String NewControlDialog_ToolTipFilterAddresses;
	
	public static String NewControlWizard_ErrorNoAddress;
	public static String NewControlWizard_TitleNewControl;

	public static String NewJavascriptConnectionWizard_ErrorNoConnectionName;
	public static String NewJavascriptConnectionWizard_ErrorNoValueFormatString;
	public static String NewJavascriptConnectionWizard_MessageConnectionName;
	public static String NewJavascriptConnectionWizard_TitleConnectionName;
	public static String NewJavascriptConnectionWizard_TitleFormatString;
	
	public static String NewMediaButtonWizard_MessageMediaButtonAddressPage;
	public static String NewMediaButtonWizard_TitleMediaButtonAddressPage;
	
	public static String NewProfileDialog_DefaultRoomName;
	public static String NewProfileDialog_DefaultSectionName;
	public static String NewProfileDialog_ErrorProfileNameEmpty;
	public static String NewProfileDialog_LabelDefaultLanguage;
	public static String NewProfileDialog_LabelProfileName;
	public static String NewProfileDialog_Message;
	public static String NewProfileDialog_ShellTitle;
	public static String NewProfileDialog_Title;
	public static String NewProfileDialog_ToolTipDefaultLanguage;
	public static String NewProfileDialog_ToolTipProfileName;
	
	public static String NewRgbWizard_RedAddressMessage;
	public static String NewRgbWizard_RedAddressTitle;
	public static String NewRgbWizard_GreenAddressMessage;
	public static String NewRgbWizard_GreenAddressTitle;
	public static String NewRgbWizard_BlueAddressMessage;
	public static String NewRgbWizard_BlueAddressTitle;
	public static String NewRgbWizard_ErrorContextColor;
	public static String NewRgbWizard_SwitchAddressTitle;
	
	public static String NewRoomDialog_ErrorNameEmpty;
	public static String NewRoomDialog_Message;
	public static String NewRoomDialog_ShellTitle;
	public static String NewRoomDialog_Title;
	
	public static String NewRoomLayoutDialog_ErrorInUse;
	public static String NewRoomLayoutDialog_ErrorUnsupported;
	public static String NewRoomLayoutDialog_LabelDisplayOrientation;
	public static String NewRoomLayoutDialog_LabelDisplaySize;
	public static String NewRoomLayoutDialog_Message;
	public static String NewRoomLayoutDialog_ShellTitle;
	public static String NewRoomLayoutDialog_Title;
	public static String NewRoomLayoutDialog_ToolTipDisplayOrientation;
	public static String NewRoomLayoutDialog_ToolTipDisplaySize;
	
	public static String NewSectionDialog_ErrorNameEmpty;
	public static String NewSectionDialog_LabelName;
	public static String NewSectionDialog_Message;
	public static String NewSectionDialog_ShellTitle;
	public static String NewSectionDialog_Title;
	
	public static String NewSipCallWizard_MessageLocalSipPage;
	public static String NewSipCallWizard_MessagePeerSipPage;
	public static String NewSipCallWizard_TitleLocalSipPage;
	public static String NewSipCallWizard_TitlePeerSipPage;
	
	public static String NewSliderSwitchWizard_LabelSlider;
	public static String NewSliderSwitchWizard_TitleSwitchAddress;
	public static String NewSliderSwitchWizard_TitleValueAddress;

	public static String NewSliderWizard_LabelMaxValue;
	public static String NewSliderWizard_LabelMinValue;
	public static String NewSliderWizard_ToolTipMaxValue;
	public static String NewSliderWizard_ToolTipMinValue;
	
	public static String NewSnapperSwitchWizard_LabelSnapper;
	public static String NewSnapperWizard_TitleSnapperPage;
	
	public static String NewSwitchWizard_MessageReadAddressPage;
	public static String NewSwitchWizard_MessageWriteAddressPage;

	public static String NewValueDisplayWizard_ErrorContextValueDisplay;
	public static String NewValueDisplayWizard_Message;
	public static String NewValueDisplayWizard_Title;
	
	public static String NewWebcamViewerWizard_ErrorNoWebcamTypeSelected; 
	public static String NewWebcamViewerWizard_WebcamPageMessage;
	public static String NewWebcamViewerWizard_WebcamPageTitle;
	
	public static String OpenHandler_ErrorNotAFile;
	public static String OpenHandler_FilterNameProfileFiles;
	public static String OpenHandler_TitleError;
	
	public static String PartSaveHandler_ButtonDeselectAll;
	public static String PartSaveHandler_ButtonSelectAll;
	public static String PartSaveHandler_MessageSaveProfile;
	public static String PartSaveHandler_MessageSaveProfiles;
	public static String PartSaveHandler_ShellTitleSaveProfile;
	public static String PartSaveHandler_ShellTitleSaveProfiles;
	
	public static String PinProtectionValidator_ErrorNoPinProvided;
	
	public static String ProfileConnectionsEditor_DefaultInfraredConnectionName;
	public static String ProfileConnectionsEditor_DefaultKnxConnectionName;
	public static String ProfileConnectionsEditor_DescriptionAllSupportedFormats;
	public static String ProfileConnectionsEditor_DescriptionCsv;
	public static String ProfileConnectionsEditor_DescriptionKnxProj;
	public static String ProfileConnectionsEditor_ErrorAddressesNotDeleted;
	public static String ProfileConnectionsEditor_ErrorAddressUsedByControls;
	public static String ProfileConnectionsEditor_ErrorConnectionAddressesUsed;
	public static String ProfileConnectionsEditor_ErrorConnectionsUsed;
	public static String ProfileConnectionsEditor_ErrorCouldNotOpenFile;
	public static String ProfileConnectionsEditor_ErrorDeletingAddress;
	public static String ProfileConnectionsEditor_ErrorDeletingAddresses;
	public static String ProfileConnectionsEditor_ErrorDeletingConnection;
	public static String ProfileConnectionsEditor_ErrorDeletingConnections;
	public static String ProfileConnectionsEditor_ErrorHintRemoveIndividually;
	public static String ProfileConnectionsEditor_LabelConnectionHint;
	public static String ProfileConnectionsEditor_LabelCreateControls;
	public static String ProfileConnectionsEditor_LabelImport;
	public static String ProfileConnectionsEditor_LabelNameColumn;
	public static String ProfileConnectionsEditor_LabelReadFromColumn;
	public static String ProfileConnectionsEditor_LabelTypeColumn;
	public static String ProfileConnectionsEditor_LabelWriteToColumn;
	public static String ProfileConnectionsEditor_NotificationMessageAddAddresses;
	public static String ProfileConnectionsEditor_NotificationMessageConnectionCreated;
	public static String ProfileConnectionsEditor_NotificationMessageCreateConnections;
	public static String ProfileConnectionsEditor_NotificationTitleAddAddresses;
	public static String ProfileConnectionsEditor_NotificationTitleConnectionCreated;
	public static String ProfileConnectionsEditor_NotificationTitleCreateConnections;
	public static String ProfileConnectionsEditor_PatternControlConfigLabel;
	public static String ProfileConnectionsEditor_TitleAdresses;
	public static String ProfileConnectionsEditor_TitleConnections;
	public static String ProfileConnectionsEditor_ToolTipAddresses;
	public static String ProfileConnectionsEditor_ToolTipConnections;
	
	public static String ProfileControlsEditor_LabelControls;
	public static String ProfileControlsEditor_LabelControlType;
	public static String ProfileControlsEditor_LabelDisplayValue;
	public static String ProfileControlsEditor_LabelFilter;
	public static String ProfileControlsEditor_NotificationMessageCreateControl;
	public static String ProfileControlsEditor_NotificationTitleCreateControls;
	public static String ProfileControlsEditor_ToolTipControls;
	public static String ProfileControlsEditor_ToolTipControlsFilter;
	public static String ProfileControlsEditor_ErrorMessageCouldNotOpenBatchCreate;
	public static String ProfileControlsEditor_ErrorTitleCouldNotOpenBatchCreate;
	
	public static String ProfileDetailsEditor_LabelActiveColor;
	public static String ProfileDetailsEditor_LabelAdjustedColor;
	public static String ProfileDetailsEditor_LabelDefaultRoom;
	public static String ProfileDetailsEditor_LabelHideIndicator;
	public static String ProfileDetailsEditor_LabelInactiveColor;
	public static String ProfileDetailsEditor_LabelIndicatorColor;
	public static String ProfileDetailsEditor_LabelMenuBackgroundLandscape;
	public static String ProfileDetailsEditor_LabelMenuBackgroundPortrait;
	public static String ProfileDetailsEditor_LabelNavigationMode;
	public static String ProfileDetailsEditor_LabelProfileName;
	public static String ProfileDetailsEditor_LabelShortWelcomeMessage;
	public static String ProfileDetailsEditor_LabelTextColor;
	public static String ProfileDetailsEditor_LabelTheme;
	public static String ProfileDetailsEditor_LabelTilesLogo;
	public static String ProfileDetailsEditor_LabelUseActiveColor;
	public static String ProfileDetailsEditor_LabelUseAdjustedColor;
	public static String ProfileDetailsEditor_LabelUseInactiveColor;
	public static String ProfileDetailsEditor_LabelUseIndicatorColor;
	public static String ProfileDetailsEditor_LabelUseTextColor;
	public static String ProfileDetailsEditor_LabelWelcomeMessage;
	public static String ProfileDetailsEditor_MessageConfirmSectionDeletion;
	public static String ProfileDetailsEditor_MessageNoRoomSelected;
	public static String ProfileDetailsEditor_NotificationMessageCreateSections;
	public static String ProfileDetailsEditor_NotificationMessageSelectDevices;
	public static String ProfileDetailsEditor_NotificationMessageSelectMenuType;
	public static String ProfileDetailsEditor_NotificationTitleCreateSections;
	public static String ProfileDetailsEditor_NotificationTitleSelectDevices;
	public static String ProfileDetailsEditor_NotificationTitleSelectMenuType;
	public static String ProfileDetailsEditor_TitleConfirmSectionDeletion;
	public static String ProfileDetailsEditor_TitleLabelCommonLayouts;
	public static String ProfileDetailsEditor_TitleLabelUncommonLayouts;
	public static String ProfileDetailsEditor_TitleProfileInformation;
	public static String ProfileDetailsEditor_TitleSections;
	public static String ProfileDetailsEditor_ToolTipActiveColor;
	public static String ProfileDetailsEditor_ToolTipDefaultRoom;
	public static String ProfileDetailsEditor_ToolTipHideIndicator;
	public static String ProfileDetailsEditor_ToolTipInactiveColor;
	public static String ProfileDetailsEditor_ToolTipIndicatorColor;
	public static String ProfileDetailsEditor_ToolTipMenuBackground;
	public static String ProfileDetailsEditor_ToolTipNavigationMode;
	public static String ProfileDetailsEditor_ToolTipProfile;
	public static String ProfileDetailsEditor_ToolTipProfileName;
	public static String ProfileDetailsEditor_ToolTipSections;
	public static String ProfileDetailsEditor_ToolTipShortWelcomeMessage;
	public static String ProfileDetailsEditor_ToolTipTextColor;
	public static String ProfileDetailsEditor_ToolTipTheme;
	public static String ProfileDetailsEditor_ToolTipTilesBackground;
	public static String ProfileDetailsEditor_ToolTipTilesLogo;
	public static String ProfileDetailsEditor_ToolTipWelcomeMessage;
	
	public static String ProfileEditorPart_MessageDriverUpdatedFormatString;
	public static String ProfileEditorPart_MessageErrorUpdatingFormatString;
	public static String ProfileEditorPart_MessageUpdateAvailableFormatString;
	public static String ProfileEditorPart_TabConnections;
	public static String ProfileEditorPart_TabControls;
	public static String ProfileEditorPart_TabTranslations;
	public static String ProfileEditorPart_TabSource;
	public static String ProfileEditorPart_TabStructure;
	public static String ProfileEditorPart_TitleDriverUpdated;
	public static String ProfileEditorPart_TitleErrorUpdating;
	public static String ProfileEditorPart_TitleUpdateAvailable;
	
	public static String ProfileLabelsEditor_ColumnContext;
	public static String ProfileLabelsEditor_ColumnLabel;
	public static String ProfileLabelsEditor_LabelFilterText;
	public static String ProfileLabelsEditor_StatusComplete;
	public static String ProfileLabelsEditor_StatusIncomplete;
	public static String ProfileLabelsEditor_TitleLabels;
	public static String ProfileLabelsEditor_ToolTipFilterText;
	public static String ProfileLabelsEditor_ToolTipLabels;

	public static String ProfileRegistry_ButtonCancel;
	public static String ProfileRegistry_ButtonSaveAs;
	public static String ProfileRegistry_ButtonSaveBackup;
	public static String ProfileRegistry_MessageConfirmSavingAsDialog;
	public static String ProfileRegistry_MessageErrorEditorOutdated;
	public static String ProfileRegistry_MessageSaveBackupConfirmation;
	public static String ProfileRegistry_TitleConfirmSavingAsDialog;
	public static String ProfileRegistry_TitleSaveBackupConfirmation;

	public static String Profiles_MessageErrorLoadingIO;
	public static String Profiles_MessageErrorLoadingIseoParser;
	public static String Profiles_MessageErrorLoadingParser;
	public static String Profiles_MessageErrorSavingIO;
	public static String Profiles_SaveAsMessageConfirmReplace;
	public static String Profiles_SaveAsTitleConfirmReplace;
	public static String Profiles_TitleErrorLoading;
	public static String Profiles_TitleErrorSaving;
	
	public static String ProfileStatisticsHandler_ButtonWifiTransfer;
	public static String ProfileStatisticsHandler_FormatStringFreeVersion;
	public static String ProfileStatisticsHandler_FormatStringLicenseName;
	public static String ProfileStatisticsHandler_LabelColumnCompatible;
	public static String ProfileStatisticsHandler_LabelColumnCurrentProfile;
	public static String ProfileStatisticsHandler_LabelColumnFeature;
	public static String ProfileStatisticsHandler_LabelColumnUpgradePackage;
	public static String ProfileStatisticsHandler_LabelConnectionsTotal;
	public static String ProfileStatisticsHandler_LabelControlsTotal;
	public static String ProfileStatisticsHandler_LabelDevices;
	public static String ProfileStatisticsHandler_LabelFreeVersion;
	public static String ProfileStatisticsHandler_LabelHttpConnections;
	public static String ProfileStatisticsHandler_LabelInfraredConnections;
	public static String ProfileStatisticsHandler_LabelJsConnections;
	public static String ProfileStatisticsHandler_LabelKnxConnections;
	public static String ProfileStatisticsHandler_LabelLicense;
	public static String ProfileStatisticsHandler_LabelMediaButtons;
	public static String ProfileStatisticsHandler_LabelNo;
	public static String ProfileStatisticsHandler_LabelPinAreas;
	public static String ProfileStatisticsHandler_LabelProfiles;
	public static String ProfileStatisticsHandler_LabelProfileTransfer;
	public static String ProfileStatisticsHandler_LabelRgbControls;
	public static String ProfileStatisticsHandler_LabelSceneButtons;
	public static String ProfileStatisticsHandler_LabelSipControls;
	public static String ProfileStatisticsHandler_LabelSonosConnections;
	public static String ProfileStatisticsHandler_LabelStandardControls;
	public static String ProfileStatisticsHandler_LabelUseCustomJavascriptConnections;
	public static String ProfileStatisticsHandler_LabelUseEcoButler;
	public static String ProfileStatisticsHandler_LabelUseRemoteConnections;
	public static String ProfileStatisticsHandler_LabelUseTilesNavigation;
	public static String ProfileStatisticsHandler_LabelWebcamControls;
	public static String ProfileStatisticsHandler_LabelYes;
	public static String ProfileStatisticsHandler_Message;
	public static String ProfileStatisticsHandler_Title;
	public static String ProfileStatisticsHandler_TitleLabelFeatureComparison;
	public static String ProfileStatisticsHandler_TitleLabelLicenseCompatibility;
	public static String ProfileStatisticsHandler_TitleLabelProfileTransfer;
	public static String ProfileStatisticsHandler_ValueUnlimited;
	
	public static String ProfileStructureEditor_ButtonCollapse;
	public static String ProfileStructureEditor_ButtonExpand;
	public static String ProfileStructureEditor_TitleProfileStructure;
	public static String ProfileStructureEditor_ToolTipProfileStructure;
	
	public static String ProfileTransferClient_TaskWaitingForAppToLoadProfile;
	
	public static String ProfileTreeLabelProvider_PrefixProfile;
	
	public static String ReplaceAddressDialog_ButtonApplyNewDataType;
	public static String ReplaceAddressDialog_ButtonApplyNewGroupAddresses;
	public static String ReplaceAddressDialog_ButtonApplyNewName;
	public static String ReplaceAddressDialog_ButtonKeepOldDataType;
	public static String ReplaceAddressDialog_ButtonKeepOldGroupAddresses;
	public static String ReplaceAddressDialog_ButtonKeepOldName;
	public static String ReplaceAddressDialog_CheckboxApplyForAll;
	public static String ReplaceAddressDialog_LabelColumnExistingAddress;
	public static String ReplaceAddressDialog_LabelColumnNewAddress;
	public static String ReplaceAddressDialog_MessageReplaceDataType;
	public static String ReplaceAddressDialog_MessageReplaceGroupAddress;
	public static String ReplaceAddressDialog_MessageReplaceName;
	public static String ReplaceAddressDialog_ShellTitle;
	public static String ReplaceAddressDialog_TitleReplaceDataType;
	public static String ReplaceAddressDialog_TitleReplaceGroupAddress;
	public static String ReplaceAddressDialog_TitleReplaceName;
	
	public static String RgbDetailsEditor_LabelBlueExpression;
	public static String RgbDetailsEditor_LabelGreenExpression;
	public static String RgbDetailsEditor_LabelRedExpression;
	public static String RgbDetailsEditor_LabelRgbSequence;
	public static String RgbDetailsEditor_LabelShowColorIndicator;
	public static String RgbDetailsEditor_LabelShowColorPresets;
	public static String RgbDetailsEditor_LabelColorChooserSendInterval;
	public static String RgbDetailsEditor_ToolTipBlueValue;
	public static String RgbDetailsEditor_ToolTipGreenExpression;
	public static String RgbDetailsEditor_ToolTipRedExpression;
	public static String RgbDetailsEditor_ToolTipRgbSequence;
	public static String RgbDetailsEditor_ToolTipShowColorIndicator;
	public static String RgbDetailsEditor_ToolTipShowColorPresets;
	public static String RgbDetailsEditor_ToolTipColorChooserSendInterval;
	
	public static String RoomDetailsEditor_LabelFingerprintUnlock;
	public static String RoomDetailsEditor_LabelPinCode;
	public static String RoomDetailsEditor_LabelRoomName;
	public static String RoomDetailsEditor_LabelShowPinCode;
	public static String RoomDetailsEditor_LabelSymbol;
	public static String RoomDetailsEditor_LabelTilesImage;
	public static String RoomDetailsEditor_NotificationMessageEditLayouts;
	public static String RoomDetailsEditor_NotificationMessageRoomIcon;
	public static String RoomDetailsEditor_NotificationMessageRoomImage;
	public static String RoomDetailsEditor_NotificationTitleEditLayouts;
	public static String RoomDetailsEditor_NotificationTitleRoomIcon;
	public static String RoomDetailsEditor_NotificationTitleRoomImage;
	public static String RoomDetailsEditor_TitleRoomInformation;
	public static String RoomDetailsEditor_TitleRoomLayouts;
	public static String RoomDetailsEditor_ToolTipFingerprintUnlock;
	public static String RoomDetailsEditor_ToolTipPinCode;
	public static String RoomDetailsEditor_ToolTipRoomInformation;
	public static String RoomDetailsEditor_ToolTipRoomLayouts;
	public static String RoomDetailsEditor_ToolTipRoomName;
	public static String RoomDetailsEditor_ToolTipShowPinCode;
	public static String RoomDetailsEditor_ToolTipSymbol;
	public static String RoomDetailsEditor_ToolTipTilesImage;
	
	public static String RoomLayoutDetailsEditor_TitlePages;
	public static String RoomLayoutDetailsEditor_ToolTipPages;
	
	public static String RoomLayoutLabelProvider_PatternSizeOrientation;
	
	public static String RoomLayoutTreeLabelProvider_PrefixLayout;
	
	public static String RoomSelectionDialog_ErrorNoRoomSelected;
	public static String RoomSelectionDialog_LabelRoomColumn;
	public static String RoomSelectionDialog_LabelRoomFilter;
	public static String RoomSelectionDialog_LabelSectionColumn;
	public static String RoomSelectionDialog_Message;
	public static String RoomSelectionDialog_ShellTitle;
	public static String RoomSelectionDialog_Title;
	public static String RoomSelectionDialog_ToolTipRoomFilter;
	
	public static String RoomTreeLabelProvider_PrefixRoom;

	public static String SceneButtonDetailsEditor_LabelLabelColumn;
	public static String SceneButtonDetailsEditor_LabelTargetControls;
	public static String SceneButtonDetailsEditor_LabelTypeColumn;
	public static String SceneButtonDetailsEditor_ToolTipTargetControls;
	
	public static String SectionDetailsEditor_LabelSectionName;
	public static String SectionDetailsEditor_MessageConfirmRoomDeletion;
	public static String SectionDetailsEditor_NotificationMessageAddRooms;
	public static String SectionDetailsEditor_NotificationTitleAddRooms;
	public static String SectionDetailsEditor_TitleConfirmRoomDeletion;
	public static String SectionDetailsEditor_TitleRooms;
	public static String SectionDetailsEditor_TitleSectionInformation;
	public static String SectionDetailsEditor_ToolTipRooms;
	public static String SectionDetailsEditor_ToolTipSectionName;
	
	public static String SectionTreeLabelProvider_PrefixSection;

	public static String SelectJavascriptConnectionTypeDialog_ErrorNoConnectionSelected;
	public static String SelectJavascriptConnectionTypeDialog_LabelCategory;
	public static String SelectJavascriptConnectionTypeDialog_LabelName;
	public static String SelectJavascriptConnectionTypeDialog_Message;
	public static String SelectJavascriptConnectionTypeDialog_ShellTitle;
	public static String SelectJavascriptConnectionTypeDialog_Title;
	
	public static String SetLanguageHandler_DialogMessageChangeLanguage;
	public static String SetLanguageHandler_DialogMessageErrorUpdatingConfigFile;
	public static String SetLanguageHandler_DialogTitleChangeLanguage;
	public static String SetLanguageHandler_DialogTitleErrorUpdatingConfigFile;
	
	public static String SipCallDetailsEditor_ErrorNoPassword;
	public static String SipCallDetailsEditor_ErrorNoUsername;
	public static String SipCallDetailsEditor_LabelAuthenticationUsername;
	public static String SipCallDetailsEditor_LabelDtmfTones;
	public static String SipCallDetailsEditor_LabelLocalSipProfile;
	public static String SipCallDetailsEditor_LabelPeerSipProfile;
	public static String SipCallDetailsEditor_LabelProxyAddress;
	public static String SipCallDetailsEditor_LabelSipDomain;
	public static String SipCallDetailsEditor_ToolTipDtmfTones;
	public static String SipCallDetailsEditor_ToolTipLocalAuthUsername;
	public static String SipCallDetailsEditor_ToolTipLocalPassword;
	public static String SipCallDetailsEditor_ToolTipLocalPort;
	public static String SipCallDetailsEditor_ToolTipLocalProtocol;
	public static String SipCallDetailsEditor_ToolTipLocalSipDomain;
	public static String SipCallDetailsEditor_ToolTipLocalUsername;
	public static String SipCallDetailsEditor_ToolTipPeerSipDomain;
	public static String SipCallDetailsEditor_ToolTipPeerUsername;
	public static String SipCallDetailsEditor_ToolTipProxyAddress;
	
	public static String SipUsernameValidator_ErrorSipUsernameContainsAtSign;

	public static String SliderDetailsEditor_LabelSliderExpression;
	public static String SliderDetailsEditor_LabelSliderSendInterval;
	public static String SliderDetailsEditor_LabelSliderSequence;
	public static String SliderDetailsEditor_LabelSliderSymbol;
	public static String SliderDetailsEditor_ToolTipSliderExpression;
	public static String SliderDetailsEditor_ToolTipSliderSendInterval;
	public static String SliderDetailsEditor_ToolTipSliderSequence;
	public static String SliderDetailsEditor_ToolTipSliderSymbol;
	
	public static String SliderPage_ErrorContextSlider;
	public static String SliderPage_LabelNumberOfSteps;
	public static String SliderPage_LabelSliderSteps;
	public static String SliderPage_LabelStepless;
	public static String SliderPage_LabelStepSize;
	public static String SliderPage_Message;
	public static String SliderPage_Title;
	public static String SliderPage_ToolTipNumberOfSteps;
	public static String SliderPage_ToolTipSliderSteps;
	public static String SliderPage_ToolTipStepSize;
	
	public static String SliderSymbolsPage_Message;

	public static String SnapperDetailsEditor_LabelNegativeSequence;
	public static String SnapperDetailsEditor_LabelPositiveSequence;
	public static String SnapperDetailsEditor_LabelSnapperSendInterval;
	public static String SnapperDetailsEditor_LabelSnapperSymbols;
	public static String SnapperDetailsEditor_ToolTipSnapperPositiveSequence;
	public static String SnapperDetailsEditor_ToolTipSnapperNegativeSequence;
	public static String SnapperDetailsEditor_ToolTipSnapperSendInterval;
	public static String SnapperDetailsEditor_ToolTipSnapperSymbols;

	public static String SnapperPage_ErrorContext;
	public static String SnapperPage_LabelSnapperLeftValue;
	public static String SnapperPage_LabelSnapperRightValue;
	public static String SnapperPage_Message;
	public static String SnapperPage_ToolTipSnapperLeftValue;
	public static String SnapperPage_ToolTipSnapperRightValue;
	
	public static String SqueezeBoxRemoteDetailsEditor_ToolTipHost;
	public static String SqueezeBoxRemoteDetailsEditor_ToolTipPassword;
	public static String SqueezeBoxRemoteDetailsEditor_ToolTipPort;
	public static String SqueezeBoxRemoteDetailsEditor_ToolTipUsername;
	
	public static String SwitchDetailsEditor_LabelSwitchExpression;
	public static String SwitchDetailsEditor_LabelSwitchSequence;
	public static String SwitchDetailsEditor_ToolTipSwitchExpression;
	public static String SwitchDetailsEditor_ToolTipSwitchSequence;
	
	public static String SwitchPage_ErrorContextSwitch;
	public static String SwitchPage_Message;
	public static String SwitchPage_Title;
	
	public static String SwitchTypePage_LabelMultiSwitch;
	public static String SwitchTypePage_LabelSingleSwitch;
	public static String SwitchTypePage_Message;
	public static String SwitchTypePage_RadioButtonMultiSwitch;
	public static String SwitchTypePage_RadioButtonSingleSwitch;
	public static String SwitchTypePage_Title;
	
	public static String ValueDisplayDetailsEditor_LabelDisplayMap;
	public static String ValueDisplayDetailsEditor_LabelDisplayValueColumn;
	public static String ValueDisplayDetailsEditor_LabelExpressionColumn;
	public static String ValueDisplayDetailsEditor_LabelPrecision;
	public static String ValueDisplayDetailsEditor_LabelUnitString;
	public static String ValueDisplayDetailsEditor_LabelValueDescription;
	public static String ValueDisplayDetailsEditor_LabelValueExpression;
	public static String ValueDisplayDetailsEditor_LabelVisibleLabel;
	public static String ValueDisplayDetailsEditor_ToolTipDisplayMap;
	public static String ValueDisplayDetailsEditor_ToolTipLabelVisible;
	public static String ValueDisplayDetailsEditor_ToolTipPrecision;
	public static String ValueDisplayDetailsEditor_ToolTipUnitString;
	public static String ValueDisplayDetailsEditor_ToolTipValueDescription;
	public static String ValueDisplayDetailsEditor_ToolTipValueExpression;
	
	public static String WebcamUrlValidator_ToolTipInvalidProtocol;
	
	public static String WebcamViewerDetailsEditor_LabelRefreshInterval;
	public static String WebcamViewerDetailsEditor_LabelUrl;
	public static String WebcamViewerDetailsEditor_LabelWebcamType;
	public static String WebcamViewerDetailsEditor_ToolTipRefreshInterval;
	public static String WebcamViewerDetailsEditor_ToolTipUrl;
	public static String WebcamViewerDetailsEditor_ToolTipWebcamType;
	public static String WebcamViewerDetailsEditor_WebcamTypeJpeg;
	public static String WebcamViewerDetailsEditor_WebcamTypeMotionJpeg;
	public static String WebcamViewerDetailsEditor_WebcamTypeVideoStream;
	
	public static String WifiTransferDialog_ButtonConnectManually;
	public static String WifiTransferDialog_ConnectManuallyDialogIpInputPrompt;
	public static String WifiTransferDialog_ConnectManuallyDialogTitle;
	public static String WifiTransferDialog_ErrorIncorrectIpAddress;
	public static String WifiTransferDialog_ErrorImportFailed;
	public static String WifiTransferDialog_ErrorMessageMaxProfilesReached;
	public static String WifiTransferDialog_ErrorMessageNoDiscoveryService;
	public static String WifiTransferDialog_ErrorMessageNotCompatibleWithLicense;
	public static String WifiTransferDialog_ErrorMessageNoLayouts;
	public static String WifiTransferDialog_ErrorNoDeviceSelected;
	public static String WifiTransferDialog_ErrorNoDevicesFound;
	public static String WifiTransferDialog_ErrorTitleMaxProfilesReached;
	public static String WifiTransferDialog_ErrorTitleNoDiscoveryService;
	public static String WifiTransferDialog_ErrorTitleNotCompatibleWithLicense;
	public static String WifiTransferDialog_ErrorTitleNoLayouts;
	public static String WifiTransferDialog_ErrorTransferAbortedRemotely;
	public static String WifiTransferDialog_ErrorTransferInsufficientStorage;
	public static String WifiTransferDialog_ErrorTransferIOException;
	public static String WifiTransferDialog_ErrorTransferNotImported;
	public static String WifiTransferDialog_LabelAddress;
	public static String WifiTransferDialog_LabelAddresses;
	public static String WifiTransferDialog_LabelAppVersion;
	public static String WifiTransferDialog_LabelConnection;
	public static String WifiTransferDialog_LabelDeviceName;
	public static String WifiTransferDialog_LabelDisplaySize;
	public static String WifiTransferDialog_LabelListOfDevices;
	public static String WifiTransferDialog_LabelManual;
	public static String WifiTransferDialog_LabelTransfer;
	public static String WifiTransferDialog_Message;
	public static String WifiTransferDialog_ShellTitle;
	public static String WifiTransferDialog_TaskTransferringProfile;
	public static String WifiTransferDialog_TitleErrorTransferringProfile;
	public static String WifiTransferDialog_Title;

	/**
	 * Runs once per class loader, on the first active use of Messages, after the field
	 * declarations above have been processed in textual order. None of those declarations has an
	 * initializer, so nothing overwrites what the loader call sets. A field with an initializer
	 * declared below this block would have its initializer run after the loader call and replace
	 * the loaded value. The JVM serializes class initialization, so threads that touch Messages
	 * concurrently for the first time all wait until this block has finished. If the call throws
	 * an unchecked exception, the first access fails with ExceptionInInitializerError, and every
	 * later access in the same class loader fails with NoClassDefFoundError.
	 */
	static
	{
		// initialize resource bundle
		MessageLoader.loadMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private and empty, so no code outside this class can create an instance or extend Messages
	 * through this constructor. Every use of the class therefore goes through its static fields
	 * and the static methods inherited from NLS.
	 */
	private Messages()
	{
	}
}
