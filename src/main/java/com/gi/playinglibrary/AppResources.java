/*
 * Gives the library its own names for ids in the app's generated R class, grouped by resource type
 * into nested classes of static final ints. Most names are the camel-case form of the resource
 * name. A few differ: andMe reads and_me, and inAppMessage reads purchase_message. The lowercase
 * layout and id classes sit beside Layouts and Ids and hold entries of their own.
 */
package com.gi.playinglibrary;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the library reads, taken from the generated R.
 */
public final class AppResources {

	/**
	 * Layout ids, named in camel case after their layout files, for example faceInAHoleEcard for
	 * face_in_a_hole_ecard. activity_settings alone keeps the file's snake case.
	 */
	public static final class Layouts {
		public static final int activity_settings = R.layout.activity_settings;
		/**
		 * Reads R.layout.and_me.
		 */
		public static final int andMe = R.layout.and_me;
		public static final int dialogButtons = R.layout.dialog_buttons;
		public static final int dialogInitializing = R.layout.dialog_initializing;
		public static final int dialogLayout = R.layout.dialog_layout;
		public static final int faceInAHoleEcard = R.layout.face_in_a_hole_ecard;
		public static final int friendCollectionDialog = R.layout.friend_collection_dialog;
		public static final int friendCollectionItem = R.layout.friend_collection_item;
		public static final int sendMe = R.layout.send_me;
		public static final int splashStatic = R.layout.splash_static;
		public static final int splashVideo = R.layout.splash_video;
	}

	/**
	 * View ids. Each field has exactly the name of its R.id entry, so the snake-case entries below
	 * keep R's spelling.
	 */
	public static final class Ids {
		public static final int actionButton = R.id.actionButton;
		public static final int adsContainer = R.id.adsContainer;
		public static final int adsLayout = R.id.adsLayout;
		public static final int appList = R.id.appList;
		public static final int appLogo = R.id.appLogo;
		public static final int appName = R.id.appName;
		public static final int bottomPanel = R.id.bottomPanel;
		public static final int buttonAccept = R.id.buttonAccept;
		public static final int buttonCancel = R.id.buttonCancel;
		public static final int buttonExtra = R.id.buttonExtra;
		public static final int buttonHome = R.id.buttonHome;
		public static final int buttonMute = R.id.buttonMute;
		public static final int buttonPlay = R.id.buttonPlay;
		public static final int buttonStore = R.id.buttonStore;
		public static final int cameraButton = R.id.cameraButton;
		public static final int cameraSurface = R.id.cameraSurface;
		public static final int captureArea = R.id.captureArea;
		public static final int cardContainer = R.id.cardContainer;
		public static final int closeButton = R.id.closeButton;
		public static final int dialogButton = R.id.dialogButton;
		public static final int dialogContainer = R.id.dialogContainer;
		public static final int dialogMessage = R.id.dialogMessage;
		public static final int featuredBadge = R.id.featuredBadge;
		public static final int featuredItem = R.id.featuredItem;
		public static final int galleryButton = R.id.galleryButton;
		public static final int headerLogo = R.id.headerLogo;
		public static final int info = R.id.info;
		public static final int infoFallback = R.id.infoFallback;
		public static final int itemBackground = R.id.itemBackground;
		public static final int leftArrow = R.id.leftArrow;
		public static final int loadingProgress = R.id.loadingProgress;
		public static final int menuSettings = R.id.menuSettings;
		public static final int photoImage = R.id.photoImage;
		public static final int photoLayout = R.id.photoLayout;
		public static final int pickButton = R.id.pickButton;
		public static final int pickerLayout = R.id.pickerLayout;
		public static final int playAnimBtn = R.id.playAnimBtn;
		public static final int premiumImage = R.id.premiumImage;
		public static final int regularItem = R.id.regularItem;
		public static final int rightArrow = R.id.rightArrow;
		public static final int rotatedImage = R.id.rotatedImage;
		public static final int rotatedPhoto = R.id.rotatedPhoto;
		public static final int screenPhoto = R.id.screenPhoto;
		/**
		 * Five ids for the sensibility choices, the same ids that the R class names.
		 */
		public static final int sensibility_minus_1 = R.id.sensibility_minus_1;
		public static final int sensibility_minus_2 = R.id.sensibility_minus_2;
		public static final int sensibility_normal = R.id.sensibility_normal;
		public static final int sensibility_plus_1 = R.id.sensibility_plus_1;
		public static final int sensibility_plus_2 = R.id.sensibility_plus_2;
		/**
		 * Save and cancel ids, kept in R's snake case.
		 */
		public static final int settings_cancel_button = R.id.settings_cancel_button;
		public static final int settings_save_button = R.id.settings_save_button;
		public static final int shareButton = R.id.shareButton;
		public static final int splashBackground = R.id.splashBackground;
		public static final int topPanel = R.id.topPanel;
		public static final int videoButton = R.id.videoButton;
		public static final int videoContainer = R.id.videoContainer;
	}

	/**
	 * String ids, named in camel case after the string resources, except for inAppMessage.
	 */
	public static final class Strings {
		public static final int downloadingNotification = R.string.downloading_notification;
		public static final int error = R.string.error;
		public static final int errorUnknown = R.string.error_unknown;
		public static final int exitMessage = R.string.exit_message;
		public static final int inventoryTitle = R.string.inventory_title;
		public static final int loading = R.string.loading;
		public static final int marketReference = R.string.market_reference;
		/**
		 * Reads R.string.purchase_message, the same id as
		 * PlayingResources.PlayingString.purchaseMessage.
		 */
		public static final int inAppMessage = R.string.purchase_message;
		public static final int redirectCancel = R.string.redirect_cancel;
		public static final int redirectMessage = R.string.redirect_message;
		public static final int redirectOk = R.string.redirect_ok;
		public static final int redirectTitle = R.string.redirect_title;
		public static final int shareMessage = R.string.share_message;
		public static final int shareName = R.string.share_name;
		public static final int shareSubject = R.string.share_subject;
		public static final int updatingInventory = R.string.updating_inventory;
	}

	/**
	 * Drawable ids, named in camel case after their drawable files.
	 */
	public static final class Drawables {
		public static final int appsTabBackground = R.drawable.apps_tab_background;
		public static final int appsTabLogo = R.drawable.apps_tab_logo;
		public static final int featuredBackground = R.drawable.featured_background;
		public static final int featuredButton = R.drawable.featured_button;
		public static final int getButton = R.drawable.get_button;
		public static final int installedBackground = R.drawable.installed_background;
		public static final int installedButton = R.drawable.installed_button;
		public static final int playAnimation = R.drawable.play_animation;
		public static final int publishedBackground = R.drawable.published_background;
		public static final int storeAmazon = R.drawable.store_amazon;
		public static final int storeGoogle = R.drawable.store_google;
		public static final int unpublishedBackground = R.drawable.unpublished_background;
		public static final int unpublishedButton = R.drawable.unpublished_button;
		public static final int videoIcon = R.drawable.video_icon;
	}

	/**
	 * Style ids. Each name is the R.style name with its first letter in lower case, for example
	 * dialogTheme for DialogTheme.
	 */
	public static final class Styles {
		public static final int dialogTheme = R.style.DialogTheme;
		public static final int featuredText = R.style.FeaturedText;
		public static final int freeText = R.style.FreeText;
		public static final int installedText = R.style.InstalledText;
		public static final int paidText = R.style.PaidText;
		public static final int unpublishedText = R.style.UnpublishedText;
	}

	/**
	 * The menu resource id.
	 */
	public static final class Menus {
		public static final int playingMenu = R.menu.playing_menu;
	}

	/**
	 * Id of the raw resource named font.
	 */
	public static final class RawResources {
		public static final int font = R.raw.font;
	}

	/**
	 * Separate from Layouts: video_progress_dialog is found only here, so code looking in Layouts
	 * will not find it.
	 */
	public static final class layout {
		public static final int video_progress_dialog = R.layout.video_progress_dialog;
	}

	/**
	 * Separate from Ids: btn_dismiss and pb_progress are found only here, under their R names.
	 */
	public static final class id {
		public static final int btn_dismiss = R.id.btn_dismiss;
		public static final int pb_progress = R.id.pb_progress;
	}
}
