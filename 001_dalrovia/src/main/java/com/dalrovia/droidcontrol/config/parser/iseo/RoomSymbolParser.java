/*
 * Resolves the profile's room category strings to RoomSymbol values, ignoring case. Keys are
 * stored lowercase, and find lowercases the query under Locale.US, so "LivingRoom" matches
 * "livingroom". Some keys differ from the symbol names, for example "jalousie" maps to BLINDS. An
 * unknown category returns null, and the profile parser then reports a warning and uses ALARM.
 * Unlike the media button lookup, nothing checks that every RoomSymbol has an entry, so some
 * symbols may be unreachable from a category. A null name throws NullPointerException.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.RoomSymbol;

import java.util.HashMap;
import java.util.Locale;

final class RoomSymbolParser {

    private static final HashMap<String, RoomSymbol> symbols = new HashMap<String, RoomSymbol>();

    static {
        // Keys must be written in lowercase, because find only ever looks up lowercased names.
        symbols.put("alarm", RoomSymbol.ALARM);
        symbols.put("bathroom", RoomSymbol.BATHROOM);
        symbols.put("bedroom", RoomSymbol.BEDROOM);
        symbols.put("jalousie", RoomSymbol.BLINDS);
        symbols.put("camera", RoomSymbol.CAMERA);
        symbols.put("caution", RoomSymbol.CAUTION);
        symbols.put("compactdisc", RoomSymbol.COMPACT_DISC);
        symbols.put("dinner", RoomSymbol.DINNER);
        symbols.put("display", RoomSymbol.DISPLAY);
        symbols.put("door", RoomSymbol.DOOR);
        symbols.put("dooropen", RoomSymbol.DOOR_OPEN);
        symbols.put("doublebed", RoomSymbol.DOUBLE_BED);
        symbols.put("entertainment", RoomSymbol.ENTERTAINMENT);
        symbols.put("flower", RoomSymbol.FLOWER);
        symbols.put("flowerpot", RoomSymbol.FLOWER_POT);
        symbols.put("garage", RoomSymbol.GARAGE);
        symbols.put("heating", RoomSymbol.HEATING);
        symbols.put("hifi", RoomSymbol.HI_FI);
        symbols.put("info", RoomSymbol.INFO);
        symbols.put("ipod", RoomSymbol.IPOD);
        symbols.put("kidsroom", RoomSymbol.KIDS_ROOM);
        symbols.put("kitchen", RoomSymbol.KITCHEN);
        symbols.put("laundry", RoomSymbol.LAUNDRY);
        symbols.put("light", RoomSymbol.LIGHT);
        symbols.put("livingroom", RoomSymbol.LIVING_ROOM);
        symbols.put("locker", RoomSymbol.LOCKER);
        symbols.put("notebook", RoomSymbol.NOTEBOOK);
        symbols.put("pool", RoomSymbol.POOL);
        symbols.put("powersocket", RoomSymbol.POWER_SOCKET);
        symbols.put("projection", RoomSymbol.PROJECTION);
        symbols.put("projector", RoomSymbol.PROJECTOR);
        symbols.put("remote", RoomSymbol.REMOTE);
        symbols.put("sauna", RoomSymbol.SAUNA);
        symbols.put("sound", RoomSymbol.SOUND);
        symbols.put("staircase", RoomSymbol.STAIRCASE);
        symbols.put("sunbed", RoomSymbol.SUNBED);
        symbols.put("toiletpaper", RoomSymbol.TOILET_PAPER);
        symbols.put("umbrella", RoomSymbol.UMBRELLA);
        symbols.put("umbrellabasket", RoomSymbol.UMBRELLA_BASKET);
        symbols.put("wardrobe", RoomSymbol.WARDROBE);
    }

    public static RoomSymbol find(final String name) {
        return symbols.get(name.toLowerCase(Locale.US));
    }
}
