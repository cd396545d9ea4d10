package com.dalrovia.droidcontrol.config.editor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxException;

/**
 * Parser for ETS CSV group address files, with or without a header line.
 * The column layout is one of the layouts of {@link Format}.
 */
public final class CsvAddressParser implements AddressParser {

  @Override
  public final List<AddressData> parse(File file, IProgressMonitor progressMonitor) throws IOException, DataFormatException {
    // readLines closes the stream in its finally block, also when the line limit is hit.
    List<String> lines = readLines(new FileInputStream(file));

    // Handle empty files
    if (lines.isEmpty()) {
      throw new DataFormatException("Empty file");
    }

    // Extract separator char
    String firstLine = lines.get(0);
    if (firstLine.length() == 0) {
      throw new DataFormatException("First line empty");
    }
    final char separator;
    char first = firstLine.charAt(0);
    // The first token is either a single blank, meaning an empty column, or a quoted string; the
    // char right after it must be the separator.
    if (first == ' ') {
      separator = separatorAt(firstLine, 1);
    } else if (first == '"') {
      int pos = firstLine.indexOf('"', 1);
      if (pos == -1) {
        throw new DataFormatException("Unterminated string in first line");
      }
      separator = separatorAt(firstLine, pos + 1);
    } else {
      // Any other first char makes the line unreadable, since splitColumns accepts only blanks and
      // quotes too.
      throw new DataFormatException("Unterminated character in first line");
    }

    // Determine ETS CSV format
    Format format;
    boolean hasHeader = true;
    // Header lines are matched exactly, quotes included, with the separator found above.
    if (firstLine.equals("\"Group name\"" + separator + "\"Address\"")) {
      format = Format.ONE_ONE;
    } else if (firstLine.equals("\"Group name\"" + separator + "\"Main\"" + separator + "\"Sub\"")) {
      format = Format.ONE_TWO;
    } else if (firstLine.equals("\"Group name\"" + separator + "\"Main\"" + separator + "\"Middle\"" + separator + "\"Sub\"")) {
      format = Format.ONE_THREE;
    } else if (firstLine.equals("\"Main\"" + separator + "\"Sub\"" + separator + "\"Address\"")) {
      format = Format.TWO_ONE;
    } else if (firstLine.equals("\"Main\"" + separator + "\"Sub\"" + separator + "\"Main\"" + separator + "\"Sub\"")) {
      format = Format.TWO_TWO;
    } else if (firstLine.equals("\"Main\"" + separator + "\"Middle\"" + separator + "\"Sub\"" + separator + "\"Address\"")) {
      format = Format.THREE_ONE;
    } else if (firstLine.equals("\"Main\"" + separator + "\"Middle\"" + separator + "\"Sub\"" + separator + "\"Main\"" + separator + "\"Middle\"" + separator + "\"Sub\"")) {
      format = Format.THREE_THREE;
    } else {
      // Without a known header the layout is guessed from the column count and content of the
      // first line, which then stays as data.
      hasHeader = false;
      switch (splitColumns(firstLine, separator).length) {
        case 2:
          format = Format.ONE_ONE; // guess: ONE_ONE
          break;
        case 3:
          // A slash in the third column marks a full address such as "1/2/3", so TWO_ONE;
          // otherwise the last two columns are main and sub.
          format = (splitColumns(firstLine, separator)[2] == null || splitColumns(firstLine, separator)[2].indexOf('/') == -1) ? Format.ONE_TWO : Format.TWO_ONE; // guess: ONE_TWO or TWO_ONE
          break;
        case 4:
          if (splitColumns(firstLine, separator)[3] == null || splitColumns(firstLine, separator)[3].indexOf('/') == -1) {
            final String value1 = splitColumns(firstLine, separator)[1];
            final String value2 = splitColumns(firstLine, separator)[2];
            final String value3 = splitColumns(firstLine, separator)[3];
            // ONE_THREE only if the values fit main below 32, middle below 8 and sub below 256,
            // each sub-part possibly a blank; for example "1", "2", "100" passes, while a text in
            // column two means TWO_TWO.
            format = value1 != null && value2 != null && value3 != null &&
                isIntBelow(value1, 32) &&
                (value2.equals(" ") || isIntBelow(value2, 8)) &&
                (value3.equals(" ") || isIntBelow(value3, 256)) ?
                    Format.ONE_THREE : Format.TWO_TWO; // guess: ONE_THREE or TWO_TWO
          } else {
            format = Format.THREE_ONE; // guess: THREE_ONE
          }
          break;
        case 6:
          format = Format.THREE_THREE; // guess: THREE_THREE
          break;
        default:
          throw new DataFormatException("Unexpected number of columns in first line: " + splitColumns(firstLine, separator).length);
      }
      // Every case above sets a format or throws, so this check does not fire with the present
      // cases.
      if (format == null) {
        throw new DataFormatException("Could not determine ETS file format");
      }
    }

    // Remove header line
    if (hasHeader) {
      // The header is removed before empty lines so that index 0 is still the first line read.
      lines.remove(0);
    }

    // Remove empty lines
    removeEmptyLines(lines);

    // Parse and return lines
    switch (format) {
      case ONE_ONE:
        return parseOneOne(lines, separator);
      case ONE_TWO:
        return parseOneTwo(lines, separator);
      case ONE_THREE:
        return parseOneThree(lines, separator);
      case TWO_ONE:
        return parseTwoOne(lines, separator);
      case TWO_TWO:
        return parseTwoTwo(lines, separator);
      case THREE_ONE:
        return parseThreeOne(lines, separator);
      case THREE_THREE:
        return parseThreeThree(lines, separator);
      default:
        // All enum values are handled; this only fires if a new format is added without a parser.
        throw new IllegalStateException();
    }
  }

  /**
   * Reads all lines from a stream
   *
   * @param in Stream
   * @return Lines
   * @throws java.io.IOException in case of an I/O error or too many lines
   */
  private static List<String> readLines(InputStream in) throws IOException {
    // Lines are read as ISO-8859-1, so any byte sequence decodes without an error.
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));
    try {
      List<String> lines = new ArrayList<>();
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
        // Reading stops with an error once 10000 lines are held, so a file can have at most 9999
        // lines.
        if (lines.size() >= 10000) {
          throw new IOException("Maximum file size exceeded");
        }
      }
      return lines;
    } finally {
      reader.close();
    }
  }

  /**
   * Extracts a separator char from a string expression
   *
   * @param string String expression
   * @param offset Offset
   * @return Separator char
   * @throws DataFormatException Separator char not found or unexpected character
   */
  private static char separatorAt(String string, int offset) throws DataFormatException {
    if (offset >= string.length()) {
      throw new DataFormatException("Separator char not found");
    }
    char c = string.charAt(offset);
    // Only tab, comma and semicolon are accepted as separators.
    if (c != '\t' && c != ',' && c != ';') {
      throw new DataFormatException("Unexpected separator: " + c);
    }
    return c;
  }

  /**
   * Removes empty lines from a list of lines
   *
   * @param lines Lines
   */
  private static void removeEmptyLines(List<String> lines) {
    Iterator<String> iterator = lines.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().isEmpty()) {
        iterator.remove();
      }
    }
  }

  /**
   * Tests whether a string expression is an integer and below a specific limit
   *
   * @param expr    String expression
   * @param limit   Limit
   */
  private static boolean isIntBelow(String expr, int limit) {
    try {
      // Negative numbers also count as below the limit.
      if (Integer.parseInt(expr) < limit) {
        return true;
      } else {
        return false;
      }
    } catch (NumberFormatException ne) {
      return false;
    }
  }

  /**
   * Parses lines in format 'Name, Address'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseOneOne(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 2) {
        throw new DataFormatException("Unexpected number of entries for format one-one: " + line);
      }
      if (items[0] == null || items[1] == null) {
        throw new DataFormatException("Missing entries for format one-one: " + line);
      }
      // Addresses holding a dash, such as ranges, are skipped and not reported.
      if (items[1].indexOf('-') == -1) {
        try {
          addresses.add(new AddressData(items[0], GroupAddress.parse(items[1])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format one-one: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Name, Main, Sub'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseOneTwo(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 3) {
        throw new DataFormatException("Unexpected number of entries for format one-two: " + line);
      }
      if (items[0] == null || items[1] == null || items[2] == null) {
        throw new DataFormatException("Missing entries for format one-two: " + line);
      }
      // A blank sub column marks a group row with no address, so it is skipped.
      if (!items[2].equals(" ")) {
        try {
          addresses.add(new AddressData(items[0], GroupAddress.parse(items[1] + '/' + items[2])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format one-two: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Name, Main, Middle, Sub'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseOneThree(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 4) {
        throw new DataFormatException("Unexpected number of entries for format one-three: " + line);
      }
      if (items[0] == null || items[1] == null || items[2] == null || items[3] == null) {
        throw new DataFormatException("Missing entries for format one-three: " + line);
      }
      // Rows with a blank middle or sub are group rows and are skipped.
      if (!items[2].equals(" ") && !items[3].equals(" ")) {
        try {
          addresses.add(new AddressData(items[0], GroupAddress.parse(items[1] + '/' + items[2] + '/' + items[3])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format one-three: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Main, Sub, Address'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseTwoOne(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 3) {
        throw new DataFormatException("Unexpected number of entries for format two-one: " + line);
      }
      // The address column is checked first; the name is only needed when the row is kept.
      if (items[2] == null) {
        throw new DataFormatException("Missing address entry for format two-one: " + line);
      }
      // The name is taken from the second column; the main group column is ignored.
      if (items[2].indexOf('-') == -1) {
        if (items[1] == null) {
          throw new DataFormatException("Missing name entry for format two-one: " + line);
        }
        try {
          addresses.add(new AddressData(items[1], GroupAddress.parse(items[2])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format two-one: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Main, Sub, Main, Sub'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseTwoTwo(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 4) {
        throw new DataFormatException("Unexpected number of entries for format two-two: " + line);
      }
      if (items[2] == null || items[3] == null) {
        throw new DataFormatException("Missing entries for format two-two: " + line);
      }
      // Rows whose address main or sub is blank are skipped before the name is checked, so group
      // rows may lack a name.
      if (!items[2].equals(" ") && !items[3].equals(" ")) {
        if (items[1] == null) {
          throw new DataFormatException("Missing name entry for format two-two: " + line);
        }
        try {
          addresses.add(new AddressData(items[1], GroupAddress.parse(items[2] + '/' + items[3])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format two-two: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Main, Middle, Sub, Address'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseThreeOne(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 4) {
        throw new DataFormatException("Unexpected number of entries for format three-one: " + line);
      }
      if (items[3] == null) {
        throw new DataFormatException("Missing address entry for format three-one: " + line);
      }
      // The third column gives the name of the address row.
      if (items[3].indexOf('-') == -1) {
        if (items[2] == null) {
          throw new DataFormatException("Missing name entry for format three-one: " + line);
        }
        try {
          addresses.add(new AddressData(items[2], GroupAddress.parse(items[3])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format three-one: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Parses lines in format 'Main, Middle, Sub, Main, Middle, Sub'
   *
   * @param lines     Lines
   * @param separator Separator char
   * @return Address entries
   * @throws DataFormatException Unexpected number of colums
   */
  private static List<AddressData> parseThreeThree(List<String> lines, char separator) throws DataFormatException {
    List<AddressData> addresses = new ArrayList<>();
    for (String line : lines) {
      String[] items = splitColumns(line, separator);
      if (items.length != 6) {
        throw new DataFormatException("Unexpected number of entries for format three-three: " + line);
      }
      if (items[3] == null || items[4] == null || items[5] == null) {
        throw new DataFormatException("Missing entries for format three-three: " + line);
      }
      // The main part of the address is only required non-blank by the null check above, not by
      // this skip test.
      if (!items[4].equals(" ") && !items[5].equals(" ")) {
        if (items[2] == null) {
          throw new DataFormatException("Missing name entry for format three-three: " + line);
        }
        try {
          addresses.add(new AddressData(items[2], GroupAddress.parse(items[3] + '/' + items[4] + '/' + items[5])));
        } catch (KnxException ke) {
          throw new DataFormatException("Invalid group address for format three-three: " + line);
        }
      }
    }
    return addresses;
  }

  /**
   * Splits columns in a CSV line of quoted values; a single blank stands for an empty column
   *
   * @param line      Line
   * @param separator Separator char
   * @return Columns
   * @throws DataFormatException Unterminated string, unexpected character or missing separator
   */
  private static String[] splitColumns(String line, char separator) throws DataFormatException {
    List<String> items = new ArrayList<>();
    int offset = 0;
    int len = line.length();
    while (offset < len) {
      char c = line.charAt(offset);
      // A blank takes the place of a whole empty column and gives a null entry, so callers test
      // for null, not empty strings.
      if (c == ' ') {
        items.add(null);
        offset ++;
      } else if (c == '"') {
        int pos = line.indexOf('"', offset + 1);
        if (pos == -1) {
          throw new DataFormatException("Unterminated string: " + line);
        }
        // Quotes are not escaped inside a value; the next quote always ends it.
        items.add(line.substring(offset + 1, pos));
        offset = pos + 1;
      } else {
        throw new DataFormatException("Unexpected character at offset " + offset + ": " + line);
      }
      // A separator at the very end adds no trailing empty column, so "\"a\";" gives one column.
      if (offset < len) {
        if (line.charAt(offset) != separator) {
          throw new DataFormatException("Separator expected at offset " + offset + ": " + line);
        } else {
          offset ++;
        }
      }
    }
    return items.toArray(new String[items.size()]);
  }

  /**
   * Column layouts of ETS CSV exports; the first word counts the name or group columns, the second
   * the address columns.
   */
  enum Format {
    ONE_ONE,    // Group name, address
    ONE_TWO,    // Group name, main, sub
    ONE_THREE,  // Group name, main, middle, sub
    TWO_ONE,    // Main, sub, address
    TWO_TWO,    // Main, sub, main, sub
    THREE_ONE,  // Main, middle, sub, address
    THREE_THREE // Main, middle, sub, main, middle, sub
  }
}
