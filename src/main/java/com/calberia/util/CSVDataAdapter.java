package com.calberia.util;

import com.calberia.i18n.Locale;
import com.calberia.i18n.LocaleInfo;
import com.calberia.i18n.LocaleInfoFactory;
import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.IntDataType;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the {@link DataAdapter} for CSV.
 */
public class CSVDataAdapter implements DataAdapter {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    private static final String DEFAULT_ROW_TITLE = "Untitled";
    private char separator = ',';
    private Character userDefinedSeparator;
    private String fallBackPattern = "dd.MM.yyyy";
    private Map<String, Object[]> rowProps;
    private String decimalSeparator = ".";
    private Logger logger;
    private DataOrder dataOrder = DataOrder.COLUMN;

    /**
     * @param properties adapter properties, may be null
     */
    public CSVDataAdapter(Map<String, Object> properties) {
        setProperties(properties);
    }

    /**
     * Both default to 0: the first element of each list is its name, and the first list holds the
     * x values.
     */
    private int titleIndex;
    private int xIndex;

    private void setProperties(Map<String, Object> properties) {
        if (properties == null) {
            return;
        }

        Object value = properties.get("separator");
        if (value != null) {
            // Only the first character of the value's string form is used, e.g. "\t" gives a tab.
            userDefinedSeparator = String.valueOf(value).toCharArray()[0];
        }
        value = properties.get("CSV_X_VALUE_INDEX");
        if (value != null) {
            // Parsed from the string form, so both Integer 2 and "2" are accepted.
            xIndex = Integer.parseInt(String.valueOf(value));
        }
        value = properties.get("CSV_TITLE_INDEX");
        if (value != null) {
            titleIndex = Integer.parseInt(String.valueOf(value));
        }

        value = properties.get("CSV_ROW_PROPS");
        if (value != null) {
            rowProps = (Map<String, Object[]>) value;
        }

        value = properties.get("CSV_DATA_ORDER");
        // Values that are not a DataOrder are ignored, and COLUMN stays in place.
        if (value != null && value instanceof DataOrder) {
            dataOrder = (DataOrder) value;
        }

        LocaleInfo guiLocale = null;
        Locale gwtLocale = GWTLocaleConverter.getCurrentLocale();
        if (gwtLocale != null && gwtLocale != Locale.DEFAULT) {
            guiLocale = LocaleInfoFactory.getLocaleInfo(gwtLocale);
        }

        // An explicit String property wins. The locale's separator applies only when the property
        // is absent and the locale is not DEFAULT.
        value = properties.get("DATA_DECIMAL_SEPARATOR");
        if (value != null && value instanceof String) {
            decimalSeparator = (String) value;
        }
        else if (guiLocale != null) {
            decimalSeparator = guiLocale.getDecimalSeparator();
        }

    }

    /*
     * (non-Javadoc)
     * @see com.calberia.model.adapter.DataAdapter#convert(java.lang.Object)
     */
    @Override
    public ValueSet[] convert(Object data) {
        if (!(data instanceof String)) {
            getLogger().error("Invalid data format " + (data == null ? null : data.getClass()));
            return null;
        }
        String text = (String) data;

        // Empty or whitespace-only text yields null, as does non-String data above.
        if (text != null && !"".equals(text.trim())) {
            if (!text.endsWith("\n")) {
                text = text + "\n";
            }

            char separator = this.separator;
            if (userDefinedSeparator != null) {
                separator = userDefinedSeparator;
            }
            else {
                // Without a "separator" property, only ',' and ';' are considered.
                separator = determinateCsvSeparator(text);
            }

            // read as array of arrays and (early) convert all data to string
            ArrayList<ArrayList<String>> rawdataArray = null;

            // dataOrder is never null, since it is only set from an instanceof check, so one case
            // always fills rawdataArray.
            switch (dataOrder) {
            case COLUMN:
                rawdataArray = parseCSVAsColumn(text, separator, false);
                break;
            case ROW:
                rawdataArray = parseCSVAsRow(text, separator, false);
                break;
            }
            
            cutEmptyLastElements(rawdataArray);
            
            fillInsufficientValues(rawdataArray);

            ArrayList<ValueSet> result = new ArrayList<ValueSet>();

            // x-axis data
            StringBuilder log = new StringBuilder();
            // This resets a local copy only, so later calls still use the configured index.
            int xIndex = this.xIndex;
            if (rawdataArray.size() <= xIndex) {
                // there are not enough title-rows
                log.append("The shared row index is higher than the row size. " + "Default 0 will be used.");
                xIndex = 0;

            }

            // The x list gets "n/a" for blank entries and is padded to the longest list, so every
            // series value has an x. An x list of 3 with a longest list of 5 gets two "n/a".
            ArrayList<String> firstArray = rawdataArray.get(xIndex);

            for (int i = 0; i < firstArray.size(); i++) {
                if (firstArray.get(i) == null || "".equals(firstArray.get(i))) {
                    // do not show a category with an empty name on the
                    // shared row
                    firstArray.set(i, "n/a");
                }
            }

            int maxLenght = firstArray.size();
            for (ArrayList<String> entry : rawdataArray) {
                if (entry.size() > maxLenght) {
                    maxLenght = entry.size();
                }
            }

            // Fill the shared row x-axis with dummy not available (n/a) data.
            int missingElements = maxLenght - firstArray.size();
            if (missingElements > 0) {
                for (int i = 0; i < missingElements; i++) {
                    firstArray.add("n/a");
                }
            }

            // Also drops the element at titleIndex, so x values line up with the series values,
            // which lose their name the same way.
            ArrayList<DataType> firstDataRow = convertToDataType(firstArray, null, DataModel.STRING, log);

            // data for series
            for (int i = 0; i < rawdataArray.size(); i++) {
                // A single list is both the x list and the only series.
                if (rawdataArray.size() > 1 && i == xIndex) {
                    // no data for series
                    continue;
                }
                ArrayList<String> currentRow = rawdataArray.get(i);

                // detection of data models for each column-array except
                // standard into the values
                StringBuilder seriesNameBuilder = new StringBuilder();
                ArrayList<DataType> dataArray = convertToDataType(currentRow, seriesNameBuilder, DataModel.FLOAT, log);

                ValueSet v = new ValueSetImpl();
                v.setTitle(seriesNameBuilder.toString());

                // Values pair with x values by position. Values beyond the x list are only logged.
                for (int ii = 0; ii < dataArray.size(); ii++) {
                    if (firstDataRow.size() <= ii) {
                        log.append("Missing the x data for " + currentRow.get(ii) + " column " + ii + "\n");
                    }
                    else {
                        Value2D value = new Value2D(firstDataRow.get(ii), dataArray.get(ii));
                        v.add(value);
                    }
                }

                result.add(v);
            }
            getLogger().info(log.toString());
            return result.toArray(new ValueSet[result.size()]);
        }

        return null;
    }

    /**
     * Runs after cutEmptyLastElements, so one-value rows really have size 1. With titleIndex 0, a
     * leading number would otherwise be taken as the series name.
     */
    private void fillInsufficientValues(ArrayList<ArrayList<String>> rawdataArray) {
        if (rawdataArray.size() == 1) {
            // check: only values - no caption and data without a row break
            ArrayList<String> dataRow = rawdataArray.get(0);
            if (dataRow.size() == 1) {
                dataRow.add(0, DEFAULT_ROW_TITLE);
            }
            else if (dataRow.size() > 1) {
                try {
                    // Uses Double.parseDouble, not parseNumber, so only text with a '.' decimal
                    // counts as a number here.
                    Double.parseDouble(dataRow.get(0));
                    dataRow.add(0, DEFAULT_ROW_TITLE);
                }
                catch (NumberFormatException e) {
                    // the first element is not a number, so it is the row name
                }
            }
        }
        else {
            // check: only value for each row
            ArrayList<String> dataRow = new ArrayList<String>();
            // Empty lists are removed. The first values of all one-element lists are gathered into
            // one series.
            for (Iterator<ArrayList<String>> it = rawdataArray.iterator(); it.hasNext();) {
                ArrayList<String> row = it.next();
                if (row.size() == 0) {
                    it.remove();
                    continue;
                }
                else if (row.size() == 1) {
                    dataRow.add(row.get(0));
                }
            }
            if (!dataRow.isEmpty()) {
                try {
                    Double.parseDouble(dataRow.get(0));
                    // the first element is a value, so a default caption is added
                    dataRow.add(0, DEFAULT_ROW_TITLE);
                }
                catch (NumberFormatException e) {
                    // The first element is not a number, so it is the caption.
                }
                // If any one-element list was found, all lists are replaced by the merged one,
                // longer ones included. For example rows "1","2","3" become
                // ["Untitled","1","2","3"].
                rawdataArray.clear();
                rawdataArray.add(dataRow);
            }
        }

    }

    private Logger getLogger() {
        // The logger is created on first use, not in the constructor.
        if (logger == null) {
            logger = AbstractLoggerFactory.get().create(CSVDataAdapter.class);
        }
        return logger;
    }

    private ArrayList<DataType> convertToDataType(List<String> currentArray, StringBuilder seriesNameBuilder,
            DataModel defaultDataModel, StringBuilder log) {
        int _titleIndex = titleIndex;

        // A titleIndex equal to the size is not reset here. It falls through to the "untitled"
        // name below.
        if (currentArray.size() < titleIndex) {
            // the index is higher than the current row. Default 0 will be used.
            log.append("The shared row index is higher than the row size. " + "Default 0 will be used.\n");
            _titleIndex = 0;
        }
        boolean hasRowName = false;
        String seriesName = "untitled";
        if (_titleIndex < currentArray.size()) {
            // the element at the title index is the series name
            seriesName = currentArray.get(_titleIndex);
            hasRowName = true;
        }

        if (seriesNameBuilder != null) {
            seriesNameBuilder.append(seriesName);
        }

        // define data type of default
        DataModel type = null;
        boolean hasDataModel = false;

        String pattern = null;
        if (seriesName != null && rowProps != null) {
            // rowProps maps a series name to {DataModel, pattern or null}. props[0] must be a
            // DataModel and props[1] a String.
            Object[] props = rowProps.get(seriesName);
            if (props != null) {
                type = (DataModel) props[0];
                hasDataModel = true;
                if (props[1] != null) {
                    pattern = (String) props[1];
                }
            }
        }
        if (type == null) {
            type = defaultDataModel;
        }

        ArrayList<DataType> dataArray = new ArrayList<DataType>();
        String currentValue = null;
        // Any value that fails to parse sends the whole list to the STRING fallback below. Values
        // already converted are discarded.
        try {
            DateDataTypeParser dateParser = null;
            if (type == DataModel.DATE) {
                if (pattern == null) {
                    pattern = fallBackPattern;
                    log.append("No pattern for DATE defined. Default " + pattern + " will be used.");
                }
                dateParser = new DateDataTypeParser(pattern);
            }
            // convert each value of the array except the series name
            for (int i = 0; i < currentArray.size(); i++) {
                if (hasRowName && i == _titleIndex) {
                    // continue for the series name
                    continue;
                }

                currentValue = currentArray.get(i);

                if (currentValue != null && !"".equals(currentValue.trim())) {
                    DataType result = null;

                    switch (type) {
                    case DATE:
                        result = dateParser.parse(currentValue);
                        break;
                    case INTEGER:
                        // Parsed as a double and then cut toward zero, so "3.9" becomes 3.
                        result = new IntDataType((int) parseNumber(currentValue));
                        break;
                    case FLOAT:
                        result = new FloatDataType((float) parseNumber(currentValue));
                        break;
                    default:
                        result = new StringDataType(currentValue);
                    }
                    dataArray.add(result);
                }
                else {
                    // Blank cells keep their place as null so values stay aligned with the x list
                    // by position.
                    dataArray.add(null);
                }
            }
            log.append("Using " + type.toString() + " for '");
            log.append(seriesName);
            log.append("'.\n");
        }
        catch (Exception e) {
            // fall back to STRING
            dataArray.clear();
            log.append("Using " + DataModel.STRING + " for '");
            log.append(seriesName);
            log.append("'.\n");
            // Only a type set through rowProps is reported as an error. A failed default type is
            // only noted in the info log.
            if (hasDataModel) {
                getLogger().error(
                        "Can not parse '" + currentValue + "' with type " + type.toString() + " for '" + seriesName
                                + "', type STRING will be used instead.");
            }
            for (int i = 0; i < currentArray.size(); i++) {
                if (i == _titleIndex) {
                    // continue for the series name
                    continue;
                }
                dataArray.add(new StringDataType(currentArray.get(i)));
            }
        }
        return dataArray;
    }

    private char determinateCsvSeparator(String text) {
        // get first row and choose as separator that, wich returns more
        // columns
        int firstColsLeght = parseCSVAsRow(text, separator, true).get(0).size();
        // Tries the other of ',' and ';' on the first line only, because checkOnly returns after
        // one row. A tie keeps the configured separator. For "a;b;c", ',' gives 1 column and ';'
        // gives 3, so ';' is chosen.
        char alternativeSeparator = separator == ',' ? ';' : ',';
        int tempColArrayLength = parseCSVAsRow(text, alternativeSeparator, true).get(0).size();
        if (tempColArrayLength > firstColsLeght) {
            return alternativeSeparator;
        }
        return separator;
    }

    protected ArrayList<ArrayList<String>> parseCSVAsRow(String text, char separatorChar, boolean checkOnly) {

        ArrayList<ArrayList<String>> rawDataArray = new ArrayList<ArrayList<String>>();
        ArrayList<String> rowArray = new ArrayList<String>();

        int quoteCount = 0;
        // write internal buffer
        StringBuilder tempString = new StringBuilder();
        Character previousChar = null;
        boolean inQutotes = false;

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);

            // is current character a separator?
            if (currentChar == separatorChar) {
                // An even quoteCount means the quotes seen in this field are balanced, so the
                // separator ends the field. An odd count means we are inside a quoted value. The
                // count resets at every field end.
                if (quoteCount % 2 == 0) {
                    // add the data to the buffer
                    rowArray.add(tempString.toString());
                    tempString.delete(0, tempString.length());
                    inQutotes = false;

                    quoteCount = 0;
                }
                else {
                    // we are within quotes; treat ',' as common character
                    tempString.append(separatorChar);
                }
            }
            else if (currentChar == '\n') { // row end (linux)
                if (quoteCount % 2 == 0) {

                    // add the data to the buffer
                    rowArray.add(tempString.toString());
                    tempString.delete(0, tempString.length());

                    // a new row starts
                    rawDataArray.add(rowArray);
                    if (checkOnly) {
                        return rawDataArray;
                    }

                    rowArray = new ArrayList<String>();
                    inQutotes = false;
                    quoteCount = 0;
                }
                else {
                    // we are within quotes; treat '\n' as common character
                    // char must be changed in order to make it possible in
                    // DataType
                    tempString.append("\\n");
                }

            }
            else if (currentChar == '\r') { // row end (windows)
                if (quoteCount % 2 == 0) {
                    // add the data to the buffer
                    rowArray.add(tempString.toString());
                    tempString.delete(0, tempString.length());

                    // a new row starts
                    rawDataArray.add(rowArray);
                    if (checkOnly) {
                        return rawDataArray;
                    }
                    rowArray = new ArrayList<String>();
                    inQutotes = false;
                    quoteCount = 0;
                }
                else {
                    // we are within quotes; treat '\r' as common character
                    // char must be changed in order to make it possible in
                    // DataType
                    tempString.append("\\r");
                }

                // Skips the '\n' of a "\r\n" pair so it ends one row, not two. This also happens
                // inside quotes, after "\\r" was appended.
                if ((i + 1) < text.length() && text.charAt(i + 1) == '\n') {
                    // windows symbol for a new row
                    i++;
                }
            }
            else if (currentChar == '"') {
                if (inQutotes) {
                    // A quote right after a quote, with an even count, is an escaped "" and yields
                    // one literal quote. For example "a""b" gives a"b. Quote characters are
                    // otherwise never copied into the field.
                    if (previousChar == '"' && quoteCount % 2 == 0) {
                        // we are within the quotes and have found 2 quotes
                        // or get the double quotes
                        tempString.append('"');
                    }
                }
                else {
                    // Quoted mode only turns on for a quote at the very start of the text or right
                    // after '\n'. Separator handling inside quotes depends on quoteCount alone.
                    if (previousChar == null || previousChar == '\n') {
                        inQutotes = true;
                    }
                }
                quoteCount++;
            }
            else {
                tempString.append(currentChar);
            }
            previousChar = currentChar;
        }
        // convert always appends '\n', so there rowArray is empty here. A last line without a
        // break is kept only if it was already split by a separator.
        if (rowArray != null && rowArray.size() > 0) {
            // add the data to the buffer
            rowArray.add(tempString.toString());

            // a new row starts
            rawDataArray.add(rowArray);

        }
        return rawDataArray;
    }

    /**
     * Column-major result: list i holds the fields of column i from top to bottom.
     */
    protected ArrayList<ArrayList<String>> parseCSVAsColumn(String text, char separatorChar, boolean checkOnly) {

        ArrayList<ArrayList<String>> rawDataArray = new ArrayList<ArrayList<String>>();

        // write internal buffer
        int quoteCount = 0;
        StringBuilder buffer = new StringBuilder();
        Character previousChar = null;
        boolean inQutotes = false;
        int column = 0;

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);

            // is current character a separator?
            if (currentChar == separatorChar) {
                if (quoteCount % 2 == 0) {
                    // add the data to the buffer
                    getArray(rawDataArray, column).add(buffer.toString());
                    buffer.delete(0, buffer.length());
                    inQutotes = false;
                    quoteCount = 0;
                    column++;
                }
                else {
                    // we are within quotes; treat ',' as common character
                    buffer.append(separatorChar);
                }
            }
            else if (currentChar == '\n') { // linux
                // row end
                if (quoteCount % 2 == 0) {

                    String tempValue = buffer.toString();

                    // A row's last field is stored only when it is not the first field. A line with
                    // no separator adds nothing, and a blank trailing field is kept so the column
                    // stays aligned.
                    if (column != 0) {
                        // add the data to the buffer
                        getArray(rawDataArray, column).add(buffer.toString());
                    }
                    buffer.delete(0, buffer.length());
                    if (checkOnly) {
                        return rawDataArray;
                    }
                    inQutotes = false;
                    quoteCount = 0;
                    column = 0;
                }
                else {
                    // we are within quotes; treat '\n' as common character
                    // char must be changed in order to make it possible in
                    // DataType
                    buffer.append("\\n");
                }

            }
            else if (currentChar == '\r') { // windows
                // row end
                if (quoteCount % 2 == 0) {

                    String tempValue = buffer.toString();

                    if (column != 0) {
                        // add the data to the buffer
                        getArray(rawDataArray, column).add(buffer.toString());
                    }
                    buffer.delete(0, buffer.length());
                    if (checkOnly) {
                        return rawDataArray;
                    }
                    inQutotes = false;
                    quoteCount = 0;
                    column = 0;
                }
                else {
                    // we are within quotes; treat '\r' as common character
                    // char must be changed in order to make it possible in
                    // DataType
                    buffer.append("\\r");
                }

                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') { // windows row break

                    // windows symbol for a new row
                    i++;
                }
            }
            else if (currentChar == '"') {
                if (inQutotes) {
                    if (previousChar == '"' && quoteCount % 2 == 0) {
                        // we are within the quotes and have found 2 quotes
                        // or get the double quotes
                        buffer.append('"');
                    }
                }
                else {
                    if (previousChar == null || previousChar == '\n') {
                        inQutotes = true;
                    }
                }
                quoteCount++;
            }
            else {
                buffer.append(currentChar);
            }
            previousChar = currentChar;
        }

        // No separator anywhere means no column lists were made, so each line is read as a
        // one-element row instead.
        if (rawDataArray.size() == 0) {
            // use rows only
            return parseCSVAsRow(text, separatorChar, checkOnly);
        }

        // add last element
        getArray(rawDataArray, column).add(buffer.toString());

        return rawDataArray;
    }

    private ArrayList<String> getArray(ArrayList<ArrayList<String>> rawDataArray, int index) {
        // Adds at most one list. This holds because column grows by one per separator from 0. Rows
        // with fewer fields leave their columns shorter.
        if (rawDataArray.size() <= index) {
            rawDataArray.add(new ArrayList<String>());
        }
        return rawDataArray.get(index);
    }

    private double parseNumber(String value) {
        if (value == null) {
            throw new NumberFormatException();
        }
        // Keeps only digits, '+', '-', '^' and the decimal separator, then turns that separator
        // into '.'. With separator ",", "1.234,5 €" becomes "1234,5" and then "1234.5"; with the
        // default ".", "1,234.5" becomes "1234.5". Grouping marks are dropped.
        value = value.replaceAll("[^-+^0-9^" + decimalSeparator + "]", "");
        value = value.replaceAll("[" + decimalSeparator + "]", ".");
        return Double.parseDouble(value);
    }

    private void cutEmptyLastElements(ArrayList<ArrayList<String>> rawdataArray) {
        for (ArrayList<String> row : rawdataArray) {
            for (int i = row.size() - 1; i >= 0; i--) {
                if (row.get(i) == null || "".equals(row.get(i).trim())) {
                    row.remove(i);
                }
                else {
                    // one element has a value, then cutting ends
                    break;
                }
            }
        }
    }

    private boolean isEmpty(String field) {
        return field == null || "".equals(field.trim());
    }
}
