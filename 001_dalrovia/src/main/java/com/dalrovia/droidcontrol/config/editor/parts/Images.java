/*
 * Resolves editor icons to SWT images loaded from the bundle's icons folder, and sorts room
 * symbols into browsing categories. A static initializer first fills a table that maps constants
 * of four enum types (room, media button, slider and control symbols) to relative image paths. It
 * stops class loading if any required constant has no entry, and then gives each room symbol a
 * list of categories. Lookups go through loadImage, which keeps one Image per relative path in a
 * shared cache and builds a new one through createImage on first use or after disposal. All state
 * is static and is filled once, when the class is first initialized.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class Images {

    /**
     * Categories a room symbol can be filed under. ALL is appended to every room symbol last, and
     * OTHER only to room symbols that no themed category lists.
     */
    public enum ImageCategory {
        ALL, ENTERTAINMENT, FOOD_DRINK, HEATING_AC, KIDS, LIGHTS_AND_BLINDS, OUTDOORS, SECURITY, SLEEPING, WELLNESS_HYGIENE_SPORTS, WORK, ENTRANCE_SPECIAL_ROOMS, OTHER
    }

    /**
     * Keyed by the relative path under icons/, including any suffix, so constants that share a
     * path share one Image. This class never disposes the Images stored here.
     */
    private static final Map<String, Image> imageCache = new HashMap<>();
    /**
     * Keys from different enum types never collide even when their names match, because
     * RoomSymbol.LIGHT and SliderSymbols.LIGHT are distinct objects, so each keeps its own file. A
     * key may map to null, which means no image.
     */
    private static final Map<Enum<?>, String> symbolPaths = new HashMap<>();
    /**
     * Only RoomSymbol constants receive entries here, so lookups for the other enum types yield
     * null.
     */
    private static final Map<Enum<?>, List<ImageCategory>> symbolCategories = new HashMap<>();

    static {
        symbolPaths.put(RoomSymbol.ALARM, "room/alarm.png");
        symbolPaths.put(RoomSymbol.BATHROOM, "room/bathroom.png");
        symbolPaths.put(RoomSymbol.BEDROOM, "room/bedroom.png");
        symbolPaths.put(RoomSymbol.BLINDS, "room/blinds.png");
        symbolPaths.put(RoomSymbol.CAMERA, "room/camera.png");
        symbolPaths.put(RoomSymbol.CAUTION, "room/caution.png");
        symbolPaths.put(RoomSymbol.COMPACT_DISC, "room/compact_disc.png");
        symbolPaths.put(RoomSymbol.DINNER, "room/dinner.png");
        symbolPaths.put(RoomSymbol.DISPLAY, "room/display.png");
        symbolPaths.put(RoomSymbol.DOOR, "room/door.png");
        symbolPaths.put(RoomSymbol.DOOR_OPEN, "room/door_open.png");
        symbolPaths.put(RoomSymbol.DOUBLE_BED, "room/double_bed.png");
        symbolPaths.put(RoomSymbol.ENTERTAINMENT, "room/entertainment.png");
        symbolPaths.put(RoomSymbol.FLOWER, "room/flower.png");
        symbolPaths.put(RoomSymbol.FLOWER_POT, "room/flower_pot.png");
        symbolPaths.put(RoomSymbol.GARAGE, "room/garage.png");
        symbolPaths.put(RoomSymbol.HEATING, "room/heating.png");
        symbolPaths.put(RoomSymbol.HI_FI, "room/hi_fi.png");
        symbolPaths.put(RoomSymbol.INFO, "room/info.png");
        symbolPaths.put(RoomSymbol.IPOD, "room/ipod.png");
        symbolPaths.put(RoomSymbol.KIDS_ROOM, "room/kids_room.png");
        symbolPaths.put(RoomSymbol.KITCHEN, "room/kitchen.png");
        symbolPaths.put(RoomSymbol.LAUNDRY, "room/laundry.png");
        symbolPaths.put(RoomSymbol.LIGHT, "room/light.png");
        symbolPaths.put(RoomSymbol.LIVING_ROOM, "room/living_room.png");
        symbolPaths.put(RoomSymbol.LOCKER, "room/locker.png");
        symbolPaths.put(RoomSymbol.NOTEBOOK, "room/notebook.png");
        symbolPaths.put(RoomSymbol.POOL, "room/pool.png");
        symbolPaths.put(RoomSymbol.POWER_SOCKET, "room/power_socket.png");
        symbolPaths.put(RoomSymbol.PROJECTION, "room/projection.png");
        symbolPaths.put(RoomSymbol.PROJECTOR, "room/projector.png");
        symbolPaths.put(RoomSymbol.REMOTE, "room/remote.png");
        symbolPaths.put(RoomSymbol.SAUNA, "room/sauna.png");
        symbolPaths.put(RoomSymbol.SOUND, "room/sound.png");
        symbolPaths.put(RoomSymbol.STAIRCASE, "room/staircase.png");
        symbolPaths.put(RoomSymbol.SUNBED, "room/sunbed.png");
        symbolPaths.put(RoomSymbol.TOILET_PAPER, "room/toilet_paper.png");
        symbolPaths.put(RoomSymbol.UMBRELLA, "room/umbrella.png");
        symbolPaths.put(RoomSymbol.UMBRELLA_BASKET, "room/umbrella_basket.png");
        symbolPaths.put(RoomSymbol.WARDROBE, "room/wardrobe.png");

        for (RoomSymbol symbol : RoomSymbol.values()) {
            if (symbol.name().startsWith("GEMICON")) {
                symbolPaths.put(symbol, String.format(Locale.US, "room/%s.png", symbol.name().toLowerCase(Locale.US)));
            }
        }

        // Each group is checked right after it is filled. A constant without an entry throws here
        // and aborts static initialization, so the first use of Images fails with
        // ExceptionInInitializerError instead of later returning a null path. Adding a constant to
        // one of these enums therefore requires adding its path in this block.
        for (RoomSymbol symbol : RoomSymbol.values()) {
            if (!symbolPaths.containsKey(symbol)) {
                throw new IllegalStateException();
            }
        }

        // Media paths share one prefix, but the digit constants use the digit itself: ZERO maps to
        // polished_media_icon_0.png.
        symbolPaths.put(MediaButtonType.BACK, "media/polished_media_icon_back.png");
        symbolPaths.put(MediaButtonType.BACKWARD, "media/polished_media_icon_backward.png");
        symbolPaths.put(MediaButtonType.BACKWARD_SKIP, "media/polished_media_icon_backward_skip.png");
        symbolPaths.put(MediaButtonType.DOWN, "media/polished_media_icon_down.png");
        symbolPaths.put(MediaButtonType.FORWARD, "media/polished_media_icon_forward.png");
        symbolPaths.put(MediaButtonType.FORWARD_SKIP, "media/polished_media_icon_forward_skip.png");
        symbolPaths.put(MediaButtonType.LEFT, "media/polished_media_icon_left.png");
        symbolPaths.put(MediaButtonType.MENU, "media/polished_media_icon_menu.png");
        symbolPaths.put(MediaButtonType.MUTE, "media/polished_media_icon_mute.png");
        symbolPaths.put(MediaButtonType.OKAY, "media/polished_media_icon_okay.png");
        symbolPaths.put(MediaButtonType.PAUSE, "media/polished_media_icon_pause.png");
        symbolPaths.put(MediaButtonType.PLAY, "media/polished_media_icon_play.png");
        symbolPaths.put(MediaButtonType.POWER, "media/polished_media_icon_power.png");
        symbolPaths.put(MediaButtonType.RIGHT, "media/polished_media_icon_right.png");
        symbolPaths.put(MediaButtonType.STOP, "media/polished_media_icon_stop.png");
        symbolPaths.put(MediaButtonType.UP, "media/polished_media_icon_up.png");
        symbolPaths.put(MediaButtonType.VOLUME_DOWN, "media/polished_media_icon_volume_down.png");
        symbolPaths.put(MediaButtonType.VOLUME_UP, "media/polished_media_icon_volume_up.png");
        symbolPaths.put(MediaButtonType.ZERO, "media/polished_media_icon_0.png");
        symbolPaths.put(MediaButtonType.ONE, "media/polished_media_icon_1.png");
        symbolPaths.put(MediaButtonType.TWO, "media/polished_media_icon_2.png");
        symbolPaths.put(MediaButtonType.THREE, "media/polished_media_icon_3.png");
        symbolPaths.put(MediaButtonType.FOUR, "media/polished_media_icon_4.png");
        symbolPaths.put(MediaButtonType.FIVE, "media/polished_media_icon_5.png");
        symbolPaths.put(MediaButtonType.SIX, "media/polished_media_icon_6.png");
        symbolPaths.put(MediaButtonType.SEVEN, "media/polished_media_icon_7.png");
        symbolPaths.put(MediaButtonType.EIGHT, "media/polished_media_icon_8.png");
        symbolPaths.put(MediaButtonType.NINE, "media/polished_media_icon_9.png");
        symbolPaths.put(MediaButtonType.CUSTOM, "media/polished_media_icon_custom.png");

        for (MediaButtonType type : MediaButtonType.values()) {
            if (!symbolPaths.containsKey(type)) {
                throw new IllegalStateException();
            }
        }

        symbolPaths.put(SliderSymbols.ARROW, "slider/polished_slider_overlay_arrow.png");
        symbolPaths.put(SliderSymbols.ARROW_INVERTED, "slider/polished_slider_overlay_arrow_inverted.png");
        symbolPaths.put(SliderSymbols.CURTAINS, "slider/polished_slider_overlay_curtains.png");
        symbolPaths.put(SliderSymbols.CURTAINS_INVERTED, "slider/polished_slider_overlay_curtains_inverted.png");
        symbolPaths.put(SliderSymbols.LIGHT, "slider/polished_slider_overlay_light.png");
        symbolPaths.put(SliderSymbols.SIGN, "slider/polished_slider_overlay_sign.png");
        symbolPaths.put(SliderSymbols.VOLUME, "slider/polished_slider_overlay_volume.png");

        // NONE is exempt from the check, so getSymbolImage(SliderSymbols.NONE) finds no path and
        // returns null.
        for (SliderSymbols symbol : SliderSymbols.values()) {
            if (symbol != SliderSymbols.NONE && !symbolPaths.containsKey(symbol)) {
                throw new IllegalStateException();
            }
        }

        // ALL is stored with a null value so that the containsKey check below passes; its symbol
        // image is then null.
        symbolPaths.put(ControlType.ALL, null);
        symbolPaths.put(ControlType.BLINDS, "controls/blinds.png");
        symbolPaths.put(ControlType.BUTTON, "controls/button.png");
        symbolPaths.put(ControlType.LABEL, "controls/label.png");
        symbolPaths.put(ControlType.MEDIA_BUTTON, "controls/media_button.png");
        symbolPaths.put(ControlType.RGB, "controls/rgb.png");
        symbolPaths.put(ControlType.SCENE_BUTTON, "controls/scene_button.png");
        symbolPaths.put(ControlType.SIP_CALL, "controls/sip2.png");
        symbolPaths.put(ControlType.SLIDER, "controls/slider.png");
        symbolPaths.put(ControlType.SLIDER_SWITCH, "controls/slider_switch.png");
        symbolPaths.put(ControlType.SNAPPER, "controls/snapper.png");
        symbolPaths.put(ControlType.SNAPPER_SWITCH, "controls/snapper_switch.png");
        // Paths may point into any folder under icons/, not only controls/.
        symbolPaths.put(ControlType.SQUEEZE_BOX_REMOTE, "famfamfam/controller.png");
        symbolPaths.put(ControlType.SWITCH, "controls/switch.png");
        symbolPaths.put(ControlType.VALUE_DISPLAY, "controls/value_display.png");
        symbolPaths.put(ControlType.WEBCAM_VIEWER, "controls/webcam_viewer.png");

        for (ControlType type : ControlType.values()) {
            if (!symbolPaths.containsKey(type)) {
                throw new IllegalStateException();
            }
        }

        // Snapshot of every room symbol, used after the themed categories to fill OTHER and ALL.
        EnumSet<RoomSymbol> enumSet = EnumSet.allOf(RoomSymbol.class);

        // Themed lists may overlap. A symbol named in several calls gets each category in call
        // order, so GEMICON_007 ends up with ENTERTAINMENT, HEATING_AC, LIGHTS_AND_BLINDS and then
        // ALL.
        addCategory(ImageCategory.ENTERTAINMENT, RoomSymbol.COMPACT_DISC, RoomSymbol.DISPLAY,
                RoomSymbol.ENTERTAINMENT, RoomSymbol.HI_FI, RoomSymbol.IPOD, RoomSymbol.LIVING_ROOM,
                RoomSymbol.NOTEBOOK, RoomSymbol.PROJECTION, RoomSymbol.PROJECTOR, RoomSymbol.REMOTE,
                RoomSymbol.SOUND, RoomSymbol.GEMICON_007, RoomSymbol.GEMICON_032, RoomSymbol.GEMICON_033,
                RoomSymbol.GEMICON_050, RoomSymbol.GEMICON_051, RoomSymbol.GEMICON_052, RoomSymbol.GEMICON_053,
                RoomSymbol.GEMICON_054, RoomSymbol.GEMICON_071, RoomSymbol.GEMICON_076, RoomSymbol.GEMICON_160,
                RoomSymbol.GEMICON_209);

        addCategory(ImageCategory.FOOD_DRINK, RoomSymbol.DINNER, RoomSymbol.KITCHEN,
                RoomSymbol.GEMICON_085, RoomSymbol.GEMICON_086, RoomSymbol.GEMICON_088, RoomSymbol.GEMICON_091,
                RoomSymbol.GEMICON_092, RoomSymbol.GEMICON_094, RoomSymbol.GEMICON_095, RoomSymbol.GEMICON_098,
                RoomSymbol.GEMICON_174, RoomSymbol.GEMICON_175, RoomSymbol.GEMICON_176, RoomSymbol.GEMICON_177,
                RoomSymbol.GEMICON_178, RoomSymbol.GEMICON_179, RoomSymbol.GEMICON_180, RoomSymbol.GEMICON_181,
                RoomSymbol.GEMICON_186, RoomSymbol.GEMICON_187, RoomSymbol.GEMICON_188, RoomSymbol.GEMICON_189,
                RoomSymbol.GEMICON_190, RoomSymbol.GEMICON_191, RoomSymbol.GEMICON_193, RoomSymbol.GEMICON_195,
                RoomSymbol.GEMICON_198, RoomSymbol.GEMICON_199);

        addCategory(ImageCategory.HEATING_AC, RoomSymbol.HEATING, RoomSymbol.GEMICON_004, RoomSymbol.GEMICON_007,
                RoomSymbol.GEMICON_036, RoomSymbol.GEMICON_197);

        addCategory(ImageCategory.WELLNESS_HYGIENE_SPORTS, RoomSymbol.BATHROOM, RoomSymbol.LAUNDRY,
                RoomSymbol.TOILET_PAPER, RoomSymbol.POOL, RoomSymbol.GEMICON_042, RoomSymbol.GEMICON_048,
                RoomSymbol.SAUNA, RoomSymbol.SUNBED, RoomSymbol.FLOWER, RoomSymbol.FLOWER_POT, RoomSymbol.POOL,
                RoomSymbol.GEMICON_027, RoomSymbol.GEMICON_041, RoomSymbol.GEMICON_042, RoomSymbol.GEMICON_050,
                RoomSymbol.GEMICON_069, RoomSymbol.GEMICON_084, RoomSymbol.GEMICON_105);

        addCategory(ImageCategory.KIDS, RoomSymbol.KIDS_ROOM, RoomSymbol.GEMICON_016, RoomSymbol.GEMICON_017,
                RoomSymbol.GEMICON_018, RoomSymbol.GEMICON_019, RoomSymbol.GEMICON_021, RoomSymbol.GEMICON_023,
                RoomSymbol.GEMICON_025, RoomSymbol.SOUND, RoomSymbol.GEMICON_032, RoomSymbol.GEMICON_071,
                RoomSymbol.GEMICON_095, RoomSymbol.GEMICON_125, RoomSymbol.GEMICON_126, RoomSymbol.GEMICON_198,
                RoomSymbol.GEMICON_199, RoomSymbol.GEMICON_209);

        addCategory(ImageCategory.LIGHTS_AND_BLINDS, RoomSymbol.LIGHT, RoomSymbol.GEMICON_004, RoomSymbol.BLINDS,
                RoomSymbol.POWER_SOCKET, RoomSymbol.GEMICON_007, RoomSymbol.REMOTE);

        addCategory(ImageCategory.OUTDOORS, RoomSymbol.FLOWER, RoomSymbol.FLOWER_POT, RoomSymbol.GARAGE,
                RoomSymbol.POOL, RoomSymbol.SUNBED, RoomSymbol.GEMICON_004, RoomSymbol.GEMICON_027,
                RoomSymbol.GEMICON_036, RoomSymbol.GEMICON_057, RoomSymbol.GEMICON_173, RoomSymbol.GEMICON_174,
                RoomSymbol.GEMICON_190);

        addCategory(ImageCategory.SECURITY, RoomSymbol.ALARM, RoomSymbol.CAMERA, RoomSymbol.GEMICON_015,
                RoomSymbol.GEMICON_038, RoomSymbol.GEMICON_039, RoomSymbol.GEMICON_113, RoomSymbol.GEMICON_056,
                RoomSymbol.GEMICON_070);

        addCategory(ImageCategory.SLEEPING, RoomSymbol.BEDROOM, RoomSymbol.DOUBLE_BED, RoomSymbol.SUNBED,
                RoomSymbol.GEMICON_015);

        addCategory(ImageCategory.WORK, RoomSymbol.NOTEBOOK, RoomSymbol.DISPLAY, RoomSymbol.GEMICON_121,
                RoomSymbol.GEMICON_131, RoomSymbol.GEMICON_133, RoomSymbol.GEMICON_146, RoomSymbol.GEMICON_156,
                RoomSymbol.GEMICON_157, RoomSymbol.GEMICON_160, RoomSymbol.GEMICON_171, RoomSymbol.GEMICON_137,
                RoomSymbol.GEMICON_070);

        addCategory(ImageCategory.ENTRANCE_SPECIAL_ROOMS, RoomSymbol.DOOR, RoomSymbol.DOOR_OPEN,
                RoomSymbol.GARAGE, RoomSymbol.LOCKER, RoomSymbol.STAIRCASE, RoomSymbol.TOILET_PAPER,
                RoomSymbol.UMBRELLA, RoomSymbol.UMBRELLA_BASKET, RoomSymbol.WARDROBE, RoomSymbol.GEMICON_028,
                RoomSymbol.GEMICON_041, RoomSymbol.GEMICON_060, RoomSymbol.GEMICON_124, RoomSymbol.GEMICON_138);

        // Must run before the ALL loop, because afterwards every room symbol has a non-empty list
        // and none would land in OTHER. A symbol that no themed call names, such as INFO, ends up
        // with OTHER followed by ALL.
        for (RoomSymbol symbol : enumSet) {
            if (getCategories(symbol) == null || getCategories(symbol).isEmpty()) {
                addCategory(ImageCategory.OTHER, symbol);
            }
        }

        // ALL is appended last, so it is the final entry of every room symbol's list.
        for (RoomSymbol symbol : enumSet) {
            addCategory(ImageCategory.ALL, symbol);
        }

    }

    /**
     * Holds only static members; no instances are made.
     */
    private Images() {
    }

    /**
     * Appends the category to each symbol's list and creates the list on first use. There is no
     * duplicate check, so a symbol passed twice for one category holds it twice. The put is needed
     * for a new list; for an existing list it stores the same list again.
     */
    private static void addCategory(ImageCategory category, Enum<?>... symbols) {
        for (Enum<?> symbol : symbols) {
            List<ImageCategory> categories = symbolCategories.get(symbol);
            if (categories == null) {
                categories = new ArrayList<>();
            }
            categories.add(category);
            symbolCategories.put(symbol, categories);
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller alter the table.
     * Returns null for symbols never categorized, which covers every non-room enum.
     */
    public static List<ImageCategory> getCategories(Enum<?> symbol) {
        return symbolCategories.get(symbol);
    }

    /**
     * Builds a platform:/plugin URI by plain concatenation, without touching the cache or checking
     * that the file exists. For example, "add.png" yields the fixed prefix followed by add.png.
     */
    public static String getIconPath(String icon_file) {
        return "platform:/plugin/com.dalrovia.droidcontrol.config.editor/icons/" + icon_file;
    }

    /**
     * Returns the cached image, a null path returns null.
     * 
     * @param file
     *            icons/<file_path>
     */
    public static Image getImage(String file) {
        // Passes no suffix, so the given path is used unchanged as the cache key.
        return loadImage(file, null);
    }

    private static Image loadImage(String file, String altImageSuffix) {

        // A null path, whether stored for ControlType.ALL or absent for SliderSymbols.NONE, yields
        // null without touching the cache.
        if (file == null) {
            return null;
        }

        String path = file;
        // An empty suffix counts as none. With a suffix, the cache key is the suffixed path, so
        // the plain and suffixed images are cached separately.
        if (altImageSuffix != null && altImageSuffix.length() > 0) {
            path = appendSuffix(file, altImageSuffix);
        }

        Image image = imageCache.get(path);

        // A disposed Image can't be drawn, so one disposed elsewhere is recreated and replaces the
        // stale entry. Otherwise every caller gets the same instance, so disposing it affects
        // every other holder.
        if (image == null || image.isDisposed()) {
            image = createImage(path);
            imageCache.put(path, image);
        }

        return image;
    }

    /**
     * Returns the empty image.
     */
    public static Image getEmptyImage() {
        // Goes through the same cache under the key empty.png, so repeated calls return one
        // instance.
        return loadImage("empty.png", null);
    }

    public static Image getSymbolImage(Enum<?> symbol) {
        // An enum with no entry, or one mapped to null, gives a null path and so a null image.
        return loadImage(symbolPaths.get(symbol), null);
    }

    private static String appendSuffix(String file, String altImageSuffix) {
        // Inserts -suffix before the last dot, so room/light.png with suffix on gives
        // room/light-on.png. The name must contain a dot: with none, lastIndexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException.
        int dotPos = file.lastIndexOf('.');
        return file.substring(0, dotPos) + "-" + altImageSuffix + file.substring(dotPos);
    }

    private static Image createImage(String path) {

        // Load image from bundle
        Bundle bundle = FrameworkUtil.getBundle(Images.class);
        // Looks up icons/ plus the path inside the bundle that contains this class, so images come
        // from that bundle's own icons folder whatever the working directory is.
        URL url = FileLocator.find(bundle, new Path("icons/" + path), null);
        ImageDescriptor imageDcr = ImageDescriptor.createFromURL(url);
        // Each call creates a new SWT image backed by native resources; the cache in loadImage
        // keeps this to once per path for as long as the image stays undisposed.
        return imageDcr.createImage();

    }

}
