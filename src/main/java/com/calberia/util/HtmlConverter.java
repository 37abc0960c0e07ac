/*
 * Converts small pieces of HTML and CSS text. It turns colour strings into an "rgba( r, g, b, a )"
 * form, replaces character entity references with their characters, turns pt, % and em font sizes
 * into px, and pulls one attribute value out of a tag string. Every method is static. The static
 * initializer fills the shared entity-name map and creates the logger before any method can run.
 * Entity conversion looks names up in that map, and sends numeric references through
 * convertHexCodepoint, which hands off to convertCodepoint. Bad entity names and bad numbers are
 * logged, not thrown.
 */
package com.calberia.util;

import java.util.HashMap;

public class HtmlConverter {

    public final static String Version = "1.0.5-null";
    public final static String BuildDate = "28.02.2013";

    /**
     * Maps an entity name without its "&" and ";" to its replacement text. It is filled once in
     * the static block and only convertEntities reads it. Lookups are case-sensitive, so "Alpha"
     * and "alpha" are separate keys.
     */
    private static HashMap<String, String> htmlEntitiesMap;
    /**
     * Set in the static block. If creating it throws, a message goes to stderr and the field stays
     * null.
     */
    private static Logger logger;

    /**
     * Dots per inch used only by the pt-to-px step in convertFontSize. Nothing in this class
     * changes it.
     */
    private static int screenResolution = 96;

    static {
        // The map must exist before initializeHtmlEntitiesMap runs, because that method only calls
        // put on it.
        htmlEntitiesMap = new HashMap<String, String>();
        initializeHtmlEntitiesMap();

        try{
            // Any exception from creating the logger is caught here, so class initialization still
            // completes and the converters stay usable.
            logger = AbstractLoggerFactory.get().create(HtmlConverter.class);
        }
        catch (Exception e){
            System.err.println("Could not instantiate logger in HtmlConverter!");
        }
    }

    /**
     * Returns null for null input. Accepted forms are rgba(...), rgb(...), and three- or six-digit
     * hex with an optional "#". Anything else throws. Example: "#abc" doubles each digit to aa,
     * bb, cc and gives "rgba( 170, 187, 204, 1.0 )".
     */
    public static String convertColorStringToRgba(String color) throws Exception {
        if(color == null)
            return null;

        // This test runs before trimming and lowercasing. A "$" token is therefore returned whole
        // and upper-cased, and a leading space makes it miss this branch and fall through to the
        // colour patterns.
        if(color.startsWith("$"))
            return color.toUpperCase();

        int r = 0, g = 0, b = 0;
        float a = 1f;

        // Lowercasing lets the hex patterns list only a-f and lets "RGB(...)" match the rgb
        // patterns.
        color = StringUtil.trim(color).toLowerCase();

        // Already in the target form, so it is returned lowercased but otherwise as written. Only
        // the alpha may have a fraction. The first three numbers must be integers, and no range is
        // checked.
        if(color.matches("rgba\\s*\\((\\s*\\d+\\s*,){3}\\s*\\d+(\\.\\d+)?\\s*\\)"))    return color;
        // Rewrites the text rather than rebuilding it, so spacing is kept: "rgb(1,2,3)" becomes
        // "rgba(1,2,3, 1)". The alpha here is "1", while the hex paths produce "1.0".
        if(color.matches("rgb\\s*\\((\\s*\\d+\\s*,){2}\\s*\\d+\\s*\\)"))              return color.replaceFirst("rgb", "rgba").replaceFirst("\\)", ", 1)");
        else if(color.matches("#?[a-f0-9]{3}")) {
            // поддержка #rgb -> #rrggbb
            color = color.replaceFirst("#", "");
            // Each hex digit is doubled before parsing, so "f" becomes "ff", which is 255, and "8"
            // becomes "88", which is 136.
            r = Integer.parseInt(color.substring(0, 1) + color.substring(0, 1), 16);
            g = Integer.parseInt(color.substring(1, 2) + color.substring(1, 2), 16);
            b = Integer.parseInt(color.substring(2, 3) + color.substring(2, 3), 16);
        }
        else if(color.matches("#?[a-f0-9]{6}"))
        {
            // #rrggbb или rrggbb -> rgba( r, g, b )
            color = color.replaceFirst("#", "");
            // Pairs of digits are read as bytes: "ff8000" gives r=255, g=128, b=0.
            r = Integer.parseInt(color.substring(0, 2), 16);
            g = Integer.parseInt(color.substring(2, 4), 16);
            b = Integer.parseInt(color.substring(4, 6), 16);
        }
        else throw new Exception("Unsupported color \"" + color + "\"");

        // a is never changed from 1f, so hex input always ends in "1.0 )".
        return "rgba( " + r + ", " + g + ", " + b + ", " + a + " )";
    }

    // Преобразование строки с сущностями в строку с теми же html-символами
    public static String convertEntities(String htmlString){
        // Если строка не содержит даже ни одного &, то уже нечего делать
        if(!htmlString.contains("&"))    return htmlString;

        // The first piece is the text before the first "&"; it is checked too, so a ";" there is
        // read as a candidate name; an unknown one is logged, and none is replaced.
        String[] entities = StringUtil.split(htmlString, '&');
        // Where the current and the next piece's "&" stand in the converted text; the first piece
        // has none.
        int nextAmpersand = -1;
        // The offset arithmetic assumes each piece excludes its "&". Trace "a&lt;b&gt;": the piece
        // "a" has no ";". The piece "lt;b" has its "&" at 1, and replacing it gives "a<b&gt;". The
        // next offset is 6 - 3 = 3, which is where "&gt;" now starts.
        for (String entity : entities) {
            // ampersand is where this piece's "&" stands in the partly converted string. -1 marks
            // the first piece, which had no "&" in front of it.
            int ampersand = nextAmpersand;
            nextAmpersand += 1 + entity.length();
            // A piece with no ";" is left as it is, so "&foo bar" is not changed.
            if (entity.contains(";")) {
                String[] entityParts = StringUtil.split(entity, ';');
                // An empty result from the split leaves the piece untouched. Its length was
                // already added to the offset.
                if(entityParts.length == 0)     continue;

                // Only the text before the first ";" is the candidate name. Anything after it
                // stays as plain text, because the replacement spans just the name plus its "&"
                // and ";".
                entity = entityParts[0];    // Заберем строку между & и ;

                // "&;" and a name of only blanks are skipped and left in the text.
                if("".equals(StringUtil.trim(entity)))  continue;

                // Конвертируем в html символ
                String html = null;

                // Проверяем, не числовой ли это код символа
                if(entity.startsWith("#x"))    html = HtmlConverter.convertHexCodepoint(entity.replaceFirst("#x", "").toLowerCase());
                else if(entity.startsWith("#"))     html = HtmlConverter.convertCodepoint(entity.replaceFirst("#", ""));
                else if(htmlEntitiesMap.containsKey(entity)) html = htmlEntitiesMap.get(entity);
                else{
                    // Names are case-sensitive: "&AMP;" is not found, is only logged and stays in
                    // the text.
                    logger.error("Unrecognized HTML entity \"" + entity + "\"");
                    // Skipping here keeps the offsets right, because the text was not changed and
                    // the offset already moved past this piece.
                    continue;
                }

                // Заменяем найденный кусок на полученный символ. Only this piece's entity is
                // replaced, so an "&" that "&amp;" gives is not read as the start of another one.
                if (ampersand >= 0) {
                    // The +2 accounts for the "&" and the ";". For a numeric reference, entity
                    // still holds its "#" or "#x" prefix, so the span covers the whole reference.
                    // A failed numeric conversion returns the bare digits, which then replace the
                    // reference; for example "&#zz;" becomes "zz".
                    htmlString = htmlString.substring(0, ampersand) + html + htmlString.substring(ampersand + entity.length() + 2);
                    // Shifts later offsets by the change in length. "&lt;" is 4 characters and
                    // becomes 1, so later offsets drop by 3.
                    nextAmpersand += html.length() - entity.length() - 2;
                }
            }
        }

        // The input is returned unchanged when no piece matched.
        return htmlString;
    }

    /**
     * Turns a decimal code-point string into its text. The signed parse lets "+65" through as 65,
     * and a negative value fails only at the String constructor below.
     */
    private static String convertCodepoint(String codepoint) {
        // A one-element array is used because the String(int[], int, int) constructor is the one
        // that takes code points rather than chars.
        int[] charcode = new int[1];
        try{
            charcode[0] = Integer.parseInt(codepoint);
        }
        catch(NumberFormatException ex){
            // A non-numeric code gives back its own text, which convertEntities then puts in place
            // of the reference.
            logger.error(codepoint + " is not a number");
            return codepoint;
        }
        // Builds the text from a code point, so values above 0xFFFF come out as a surrogate pair
        // of two chars; "65" gives "A". A negative or out-of-range number is logged and its bare
        // text returned, as for a non-numeric code.
        try{
            return new String(charcode, 0, 1);
        }
        catch(IllegalArgumentException ex){
            logger.error(codepoint + " is not a valid code point");
            return codepoint;
        }
    }

    /**
     * Receives the hex digits with "#x" already removed and lowercased by convertEntities.
     */
    private static String convertHexCodepoint(String hex){
        // Hex goes through a decimal string so both numeric forms share one converter: "41" → 65 →
        // "A". Invalid hex is logged and its bare text returned, as for a non-numeric decimal
        // code.
        try{
            return convertCodepoint("" + Integer.valueOf(hex, 16).intValue());
        }
        catch(NumberFormatException ex){
            // This also covers values past the int range, such as "80000000", because
            // Integer.valueOf throws NumberFormatException for them too.
            logger.error(hex + " is not a hex number");
            return hex;
        }
    }

    /**
     * Converts a CSS font size to whole pixels. Values in other units, such as "14px", come back
     * trimmed and otherwise unchanged. The three checks run in turn on the updated value, and a
     * converted value ends in "px", so it cannot match a later check. If stripping leaves no
     * digits, as with "pt" alone, Float.parseFloat throws NumberFormatException.
     */
    public static String convertFontSize(String fontSize){
        fontSize = StringUtil.trim(fontSize);

        // пересчитываем typographic points (1/72 дюйма) в пиксели при screenResolution dpi
        if(fontSize.matches(".*pt"))    {
            // Everything but digits and dots is removed, so "12 pt" and "12pt" both become "12".
            fontSize = fontSize.replaceAll("[^\\d.]+", "");     // избавляемся от pt в конце
            // Float arithmetic, rounded to the nearest pixel: 12pt gives 1152/72 = 16px, 10pt
            // gives 960/72 = 13px.
            fontSize = Math.round(Float.parseFloat(fontSize) * screenResolution / 72) + "px";
        }
        // 0.12 px per percent, so 100% gives 12px and 150% gives 18px. The product is a double, so
        // Math.round returns a long.
        if(fontSize.matches(".*%"))        fontSize = Math.round(Float.parseFloat(fontSize.replaceAll("[^\\d.]+", "")) * 0.12) + "px";
        // 12 px per em, so 1.5em gives 18px and 2em gives 24px.
        if(fontSize.matches(".*em"))        fontSize = Math.round(Float.parseFloat(fontSize.replaceAll("[^\\d.]+", "")) * 12.0) + "px";

        return fontSize;
    }

    /**
     * Splits the tag on single whitespace characters and takes the first token that starts with
     * attributeName, so "src" would also match a "srcset=" token that comes first. Returns null if
     * no token matches with an "=" in it. Example: for <img width='10'>, "width" gives "10".
     */
    public static String findTagAttributeValue(String tag, String attributeName)
    {
        String[] tagParts = tag.split("\\s");
        for (int i = 0; i < tagParts.length; i++)
        {
            if(tagParts[i].startsWith(attributeName))
            {
                // Only the text between the first and second "=" is used, so a value that itself
                // holds "=" is cut there. A value with a space was already cut by the whitespace
                // split.
                String[] attributeParts = tagParts[i].split("=");
                if(attributeParts.length > 1)
                {
                    // Strips a trailing ">" from the last attribute in the tag and removes every
                    // quote mark, including quotes inside the value.
                    return attributeParts[1].replaceFirst(">$", "").replace("\"", "").replace("'", "");
                }
            }
        }

        return null;
    }

    /**
     * Fills the shared map with name-to-character pairs. It is called only from the static block,
     * after the map is created.
     */
    private static void initializeHtmlEntitiesMap(){
        // "amp" yields "&". convertEntities does not rescan replaced text, so "&amp;lt;" ends as
        // "&lt;", not "<".
        htmlEntitiesMap.put("nbsp", "\u00a0");
        htmlEntitiesMap.put("amp", "&");
        htmlEntitiesMap.put("quot", "\"");
        htmlEntitiesMap.put("lt", "<");
        htmlEntitiesMap.put("gt", ">");
        // Symbols
        htmlEntitiesMap.put("copy", "\u00a9");
        htmlEntitiesMap.put("reg", "\u00ae");
        // Latin-1 entities
        htmlEntitiesMap.put("iexcl", "\u00a1");  // inverted exclamation mark
        htmlEntitiesMap.put("cent", "\u00a2");
        htmlEntitiesMap.put("pound", "\u00a3");
        htmlEntitiesMap.put("curren", "\u00a4");
        htmlEntitiesMap.put("yen", "\u00a5");
        htmlEntitiesMap.put("brvbar", "\u00a6");
        htmlEntitiesMap.put("sect", "\u00a7");
        htmlEntitiesMap.put("uml", "\u00a8");
        // "copy" and "reg" are put a second time with the same values as above, so the map's
        // contents stay the same.
        htmlEntitiesMap.put("copy", "\u00a9");
        htmlEntitiesMap.put("ordf", "\u00aa");
        htmlEntitiesMap.put("laquo", "\u00ab");
        htmlEntitiesMap.put("not", "\u00ac");
        htmlEntitiesMap.put("shy", "\u00ad");
        htmlEntitiesMap.put("reg", "\u00ae");
        htmlEntitiesMap.put("macr", "\u00af");
        htmlEntitiesMap.put("deg", "\u00b0");
        htmlEntitiesMap.put("plusmn", "\u00b1");
        htmlEntitiesMap.put("sup2", "\u00b2");
        htmlEntitiesMap.put("sup3", "\u00b3");
        htmlEntitiesMap.put("acute", "\u00b4");
        htmlEntitiesMap.put("micro", "\u00b5");
        htmlEntitiesMap.put("para", "\u00b6");
        htmlEntitiesMap.put("middot", "\u00b7");
        htmlEntitiesMap.put("cedil", "\u00b8");
        htmlEntitiesMap.put("sup1", "\u00b9");
        htmlEntitiesMap.put("ordm", "\u00ba");
        htmlEntitiesMap.put("raquo", "\u00bb");
        htmlEntitiesMap.put("frac14", "\u00bc");
        htmlEntitiesMap.put("frac12", "\u00bd");
        htmlEntitiesMap.put("frac34", "\u00be");
        htmlEntitiesMap.put("iquest", "\u00bf");
        htmlEntitiesMap.put("Agrave", "\u00c0");
        htmlEntitiesMap.put("Aacute", "\u00c1");
        htmlEntitiesMap.put("Acirc", "\u00c2");
        htmlEntitiesMap.put("Atilde", "\u00c3");
        htmlEntitiesMap.put("Auml", "\u00c4");
        htmlEntitiesMap.put("Aring", "\u00c5");
        htmlEntitiesMap.put("AElig", "\u00c6");
        htmlEntitiesMap.put("Ccedil", "\u00c7");
        htmlEntitiesMap.put("Egrave", "\u00c8");
        htmlEntitiesMap.put("Eacute", "\u00c9");
        htmlEntitiesMap.put("Ecirc", "\u00ca");
        htmlEntitiesMap.put("Euml", "\u00cb");
        htmlEntitiesMap.put("Igrave", "\u00cc");
        htmlEntitiesMap.put("Iacute", "\u00cd");
        htmlEntitiesMap.put("Icirc", "\u00ce");
        htmlEntitiesMap.put("Iuml", "\u00cf");
        htmlEntitiesMap.put("ETH", "\u00d0");
        htmlEntitiesMap.put("Ntilde", "\u00d1");
        htmlEntitiesMap.put("Ograve", "\u00d2");
        htmlEntitiesMap.put("Oacute", "\u00d3");
        htmlEntitiesMap.put("Ocirc", "\u00d4");
        htmlEntitiesMap.put("Otilde", "\u00d5");
        htmlEntitiesMap.put("Ouml", "\u00d6");
        htmlEntitiesMap.put("times", "\u00d7");
        htmlEntitiesMap.put("Oslash", "\u00d8");
        htmlEntitiesMap.put("Ugrave", "\u00d9");
        htmlEntitiesMap.put("Uacute", "\u00da");
        htmlEntitiesMap.put("Ucirc", "\u00db");
        htmlEntitiesMap.put("Uuml", "\u00dc");
        htmlEntitiesMap.put("Yacute", "\u00dd");
        htmlEntitiesMap.put("THORN", "\u00de");
        htmlEntitiesMap.put("szlig", "\u00df");
        htmlEntitiesMap.put("agrave", "\u00e0");
        htmlEntitiesMap.put("aacute", "\u00e1");
        htmlEntitiesMap.put("acirc", "\u00e2");
        htmlEntitiesMap.put("atilde", "\u00e3");
        htmlEntitiesMap.put("auml", "\u00e4");
        htmlEntitiesMap.put("aring", "\u00e5");
        htmlEntitiesMap.put("aelig", "\u00e6");
        htmlEntitiesMap.put("ccedil", "\u00e7");
        htmlEntitiesMap.put("egrave", "\u00e8");
        htmlEntitiesMap.put("eacute", "\u00e9");
        htmlEntitiesMap.put("ecirc", "\u00ea");
        htmlEntitiesMap.put("euml", "\u00eb");
        htmlEntitiesMap.put("igrave", "\u00ec");
        htmlEntitiesMap.put("iacute", "\u00ed");
        htmlEntitiesMap.put("icirc", "\u00ee");
        htmlEntitiesMap.put("iuml", "\u00ef");
        htmlEntitiesMap.put("eth", "\u00f0");
        htmlEntitiesMap.put("ntilde", "\u00f1");
        htmlEntitiesMap.put("ograve", "\u00f2");
        htmlEntitiesMap.put("oacute", "\u00f3");
        htmlEntitiesMap.put("ocirc", "\u00f4");
        htmlEntitiesMap.put("otilde", "\u00f5");
        htmlEntitiesMap.put("ouml", "\u00f6");
        htmlEntitiesMap.put("divide", "\u00f7");
        htmlEntitiesMap.put("oslash", "\u00f8");
        htmlEntitiesMap.put("ugrave", "\u00f9");
        htmlEntitiesMap.put("uacute", "\u00fa");
        htmlEntitiesMap.put("ucirc", "\u00fb");
        htmlEntitiesMap.put("uuml", "\u00fc");
        htmlEntitiesMap.put("yacute", "\u00fd");
        htmlEntitiesMap.put("thorn", "\u00fe");
        htmlEntitiesMap.put("yuml", "\u00ff");
        // Greek Letters
        htmlEntitiesMap.put("Alpha", "\u0391");
        htmlEntitiesMap.put("alpha", "\u03b1");
        htmlEntitiesMap.put("Beta", "\u0392");
        htmlEntitiesMap.put("beta", "\u03b2");
        htmlEntitiesMap.put("Gamma", "\u0393");
        htmlEntitiesMap.put("gamma", "\u03b3");
        htmlEntitiesMap.put("Delta", "\u0394");
        htmlEntitiesMap.put("delta", "\u03b4");
        htmlEntitiesMap.put("Epsilon", "\u0395");
        htmlEntitiesMap.put("epsilon", "\u03b5");
        htmlEntitiesMap.put("Zeta", "\u0396");
        htmlEntitiesMap.put("zeta", "\u03b6");
        htmlEntitiesMap.put("Eta", "\u0397");
        htmlEntitiesMap.put("eta", "\u03b7");
        htmlEntitiesMap.put("Theta", "\u0398");
        htmlEntitiesMap.put("theta", "\u03b8");
        htmlEntitiesMap.put("Iota", "\u0399");
        htmlEntitiesMap.put("iota", "\u03b9");
        htmlEntitiesMap.put("Kappa", "\u039a");
        htmlEntitiesMap.put("kappa", "\u03ba");
        htmlEntitiesMap.put("Lambda", "\u039b");
        htmlEntitiesMap.put("lambda", "\u03bb");
        htmlEntitiesMap.put("Mu", "\u039c");
        htmlEntitiesMap.put("mu", "\u03bc");
        htmlEntitiesMap.put("Nu", "\u039d");
        htmlEntitiesMap.put("nu", "\u03bd");
        htmlEntitiesMap.put("Xi", "\u039e");
        htmlEntitiesMap.put("xi", "\u03be");
        htmlEntitiesMap.put("Omicron", "\u039f");
        htmlEntitiesMap.put("omicron", "\u03bf");
        htmlEntitiesMap.put("Pi", "\u03a0");
        htmlEntitiesMap.put("pi", "\u03c0");
        htmlEntitiesMap.put("Rho", "\u03a1");
        htmlEntitiesMap.put("rho", "\u03c1");
        htmlEntitiesMap.put("Sigma", "\u03a3");
        // "sigmaf" is the final-form sigma, a different character from "sigma".
        htmlEntitiesMap.put("sigmaf", "\u03c2");
        htmlEntitiesMap.put("sigma", "\u03c3");
        htmlEntitiesMap.put("Tau", "\u03a4");
        htmlEntitiesMap.put("tau", "\u03c4");
        htmlEntitiesMap.put("Upsilon", "\u03a5");
        htmlEntitiesMap.put("upsilon", "\u03c5");
        htmlEntitiesMap.put("Phi", "\u03a6");
        htmlEntitiesMap.put("phi", "\u03c6");
        htmlEntitiesMap.put("Chi", "\u03a7");
        htmlEntitiesMap.put("chi", "\u03c7");
        htmlEntitiesMap.put("Psi", "\u03a8");
        htmlEntitiesMap.put("psi", "\u03c8");
        htmlEntitiesMap.put("Omega", "\u03a9");
        htmlEntitiesMap.put("omega", "\u03c9");
        htmlEntitiesMap.put("thetasym", "\u03d1");
        htmlEntitiesMap.put("upsih", "\u03d2");
        htmlEntitiesMap.put("piv", "\u03d6");
        // Mathematical Symbols
        htmlEntitiesMap.put("forall", "\u2200");
        htmlEntitiesMap.put("part", "\u2202");
        htmlEntitiesMap.put("exist", "\u2203");
        htmlEntitiesMap.put("empty", "\u2205");
        htmlEntitiesMap.put("nabla", "\u2207");
        htmlEntitiesMap.put("isin", "\u2208");
        htmlEntitiesMap.put("notin", "\u2209");
        htmlEntitiesMap.put("ni", "\u220b");
        htmlEntitiesMap.put("prod", "\u220f");
        htmlEntitiesMap.put("sum", "\u2211");
        htmlEntitiesMap.put("minus", "\u2212");
        htmlEntitiesMap.put("lowast", "\u2217");
        htmlEntitiesMap.put("radic", "\u221a");
        htmlEntitiesMap.put("prop", "\u221d");
        htmlEntitiesMap.put("infin", "\u221e");
        htmlEntitiesMap.put("ang", "\u2220");
        htmlEntitiesMap.put("and", "\u2227");
        htmlEntitiesMap.put("or", "\u2228");
        htmlEntitiesMap.put("cap", "\u2229");
        htmlEntitiesMap.put("cup", "\u222a");
        htmlEntitiesMap.put("int", "\u222b");
        htmlEntitiesMap.put("there4", "\u2234");
        htmlEntitiesMap.put("sim", "\u223c");
        htmlEntitiesMap.put("cong", "\u2245");
        htmlEntitiesMap.put("asymp", "\u2248");
        htmlEntitiesMap.put("ne", "\u2260");
        htmlEntitiesMap.put("equiv", "\u2261");
        htmlEntitiesMap.put("le", "\u2264");
        htmlEntitiesMap.put("ge", "\u2265");
        htmlEntitiesMap.put("sub", "\u2282");
        htmlEntitiesMap.put("sup", "\u2283");
        htmlEntitiesMap.put("nsub", "\u2284");
        htmlEntitiesMap.put("sube", "\u2286");
        htmlEntitiesMap.put("supe", "\u2287");
        htmlEntitiesMap.put("oplus", "\u2295");
        htmlEntitiesMap.put("otimes", "\u2297");
        htmlEntitiesMap.put("perp", "\u22a5");
        htmlEntitiesMap.put("sdot", "\u22c5");
        htmlEntitiesMap.put("loz", "\u25ca");
        // Technical Symbols
        htmlEntitiesMap.put("lceil", "\u2308");
        htmlEntitiesMap.put("rceil", "\u2309");
        htmlEntitiesMap.put("lfloor", "\u230a");
        htmlEntitiesMap.put("rfloor", "\u230b");
        htmlEntitiesMap.put("lang", "\u2329");
        htmlEntitiesMap.put("rang", "\u232a");
        // Arrow Symbols
        htmlEntitiesMap.put("larr", "\u2190");
        htmlEntitiesMap.put("uarr", "\u2191");
        htmlEntitiesMap.put("rarr", "\u2192");
        htmlEntitiesMap.put("darr", "\u2193");
        htmlEntitiesMap.put("harr", "\u2194");
        htmlEntitiesMap.put("crarr", "\u21b5");
        htmlEntitiesMap.put("lArr", "\u21d0");
        htmlEntitiesMap.put("uArr", "\u21d1");
        htmlEntitiesMap.put("rArr", "\u21d2");
        htmlEntitiesMap.put("dArr", "\u21d3");
        htmlEntitiesMap.put("hArr", "\u21d4");
        // Markup-significant and internationalization characters
        htmlEntitiesMap.put("OElig", "\u0152");
        htmlEntitiesMap.put("oelig", "\u0153");
        htmlEntitiesMap.put("Scaron", "\u0160");
        htmlEntitiesMap.put("scaron", "\u0161");
        htmlEntitiesMap.put("Yuml", "\u0178");
        htmlEntitiesMap.put("circ", "\u02c6");
        htmlEntitiesMap.put("tilde", "\u02dc");
        htmlEntitiesMap.put("ensp", "\u2002");
        htmlEntitiesMap.put("emsp", "\u2003");
        htmlEntitiesMap.put("thinsp", "\u2009");
        htmlEntitiesMap.put("zwnj", "\u200c");
        htmlEntitiesMap.put("zwj", "\u200d");
        htmlEntitiesMap.put("lrm", "\u200e");
        htmlEntitiesMap.put("rlm", "\u200f");
        htmlEntitiesMap.put("ndash", "\u2013");
        htmlEntitiesMap.put("mdash", "\u2014");
        htmlEntitiesMap.put("lsquo", "\u2018");
        htmlEntitiesMap.put("rsquo", "\u2019");
        htmlEntitiesMap.put("sbquo", "\u201a");
        htmlEntitiesMap.put("ldquo", "\u201c");
        htmlEntitiesMap.put("rdquo", "\u201d");
        htmlEntitiesMap.put("bdquo", "\u201e");
        htmlEntitiesMap.put("dagger", "\u2020");
        htmlEntitiesMap.put("Dagger", "\u2021");
        htmlEntitiesMap.put("hellip", "\u2026");
        htmlEntitiesMap.put("permil", "\u2030");
        htmlEntitiesMap.put("lsaquo", "\u2039");
        htmlEntitiesMap.put("rsaquo", "\u203a");
        htmlEntitiesMap.put("euro", "\u20ac");
        // Other symbols
        htmlEntitiesMap.put("trade", "\u2122");
        htmlEntitiesMap.put("bull", "\u2022");
        htmlEntitiesMap.put("prime", "\u2032");
        htmlEntitiesMap.put("Prime", "\u2033");
        htmlEntitiesMap.put("oline", "\u203e");
        htmlEntitiesMap.put("frasl", "\u2044");
        htmlEntitiesMap.put("weierp", "\u2118");
        htmlEntitiesMap.put("image", "\u2111");
        htmlEntitiesMap.put("real", "\u211c");
        htmlEntitiesMap.put("alefsym", "\u2135");
        htmlEntitiesMap.put("spades", "\u2660");
        htmlEntitiesMap.put("clubs", "\u2663");
        htmlEntitiesMap.put("hearts", "\u2665");
        htmlEntitiesMap.put("diams", "\u2666");
        // Put last, under "Other symbols", although it is a Latin letter. Order does not matter in
        // a HashMap.
        htmlEntitiesMap.put("fnof", "\u0192");
    }
}
