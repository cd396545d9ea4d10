package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Column layouts of ETS CSV exports; the first word counts the name or group columns, the second
 * the address columns.
 */
enum CsvAddressParser$Format {
  ONE_ONE,    // Group name, address
  ONE_TWO,    // Group name, main, sub
  ONE_THREE,  // Group name, main, middle, sub
  TWO_ONE,    // Main, sub, address
  TWO_TWO,    // Main, sub, main, sub
  THREE_ONE,  // Main, middle, sub, address
  THREE_THREE // Main, middle, sub, main, middle, sub
}
