/*
 * Pulls flat string name/value pairs out of JSON-like text, producing one Hashtable per object in
 * parsed. parse first cuts the source into object strings at the braces. For each one it sets
 * current to a new table and calls parseObject, which fills current as it reads pairs and also
 * returns them as StockRecord items that go to addObject. The reader works from braces and quotes
 * alone.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class JsonParser {
    /**
     * Collects the record lists returned by parseObject.
     */
    private Vector pending = new Vector();
    public Vector parsed;
    /**
     * Table for the object being read; parseObject writes into it, so parse must replace it before
     * each call.
     */
    public Hashtable current;
    private String source;

    public JsonParser(String json) {
        source = json;
        parse();
    }

    private void parse() {
        parsed = new Vector();
        StringBuffer buffer = new StringBuffer();
        Vector objects = new Vector();

        int i;
        for (i = 0; i < source.length(); ++i) {
            // '[' is dropped. A '{' starts a fresh buffer, discarding any text gathered since the
            // last '}', and each '}' records the buffer from the latest '{' up to that brace.
            if (source.charAt(i) != '[') {
                if (source.charAt(i) == '{') {
                    buffer = new StringBuffer();
                    buffer.append('{');
                } else if (source.charAt(i) == '}') {
                    buffer.append('}');
                    objects.addElement(buffer.toString());
                } else {
                    buffer.append(source.charAt(i));
                }
            }
        }

        if (!objects.isEmpty()) {
            for (i = 0; i < objects.size(); ++i) {
                current = new Hashtable();
                addObject(parseObject((String) objects.elementAt(i)));
                parsed.addElement(current);
            }
        }
    }

    /**
     * Expects a string that begins with '{'. Quoted runs alternate as name and value: the first
     * non-empty run with no name pending becomes the record's name and the next becomes its code,
     * and the pair goes into both current and records. Returns the list at the first '}' the scan
     * reaches, or null if the text ends first.
     */
    private Vector parseObject(String object) {
        StringBuffer text = new StringBuffer();
        StringBuffer value = new StringBuffer();
        ItemList records = new ItemList();
        text.append(object);
        StockRecord record = new StockRecord();
        int i = 0;

        while (true) {
            if (i < text.length()) {

                if (text.charAt(i) == '{') {
                    while (true) {
                        ++i;
                        if (i >= text.length()) {
                            return null;
                        }

                        if (text.charAt(i) == '"') {
                scan:
                            while (true) {
                                ++i;
                                if (i < text.length()) {
                                    if (text.charAt(i) == ']') {
                                        continue;
                                    }

                                    if (text.charAt(i) == '{') {
                                        records.clearItems();
                                        continue;
                                    }

                                    // A ':' or ',' directly before a quote is a separator and is
                                    // skipped instead of being added to value.
                                    if (text.charAt(i) == ':' && text.charAt(i + 1) == '"' || text.charAt(i) == ',' && text.charAt(i + 1) == '"') {
                                        continue;
                                    }

                                    if (text.charAt(i) == '}') {
                                        ++i;
                                        return records.getItems();
                                    }

                                    if (text.charAt(i) != '"') {
                                        value.append(text.charAt(i));
                                    } else {
                                        if (record.getName() == null && value.toString().length() > 0) {
                                            record.setName(value.toString());
                                            // an empty quoted value or a literal null is stored as "NULL"
                                            if (text.charAt(i + 2) == '"' && text.charAt(i + 3) == '"' || text.charAt(i + 2) == 'n' && text.charAt(i + 3) == 'u' && text.charAt(i + 4) == 'l' && text.charAt(i + 5) == 'l' || text.charAt(i + 2) == 'N' && text.charAt(i + 3) == 'U' && text.charAt(i + 4) == 'L' && text.charAt(i + 5) == 'L') {
                                                record.setCode("NULL");
                                                current.put(record.getName(), "NULL");
                                                value = new StringBuffer();
                                                records.addItem(record);
                                                record = new StockRecord();
                                                // an unquoted null is passed over, so it is not
                                                // read as the next name
                                                if (text.charAt(i + 2) != '"') {
                                                    i += 5;
                                                }
                                            }
                                        } else if (value.toString().length() > 0) {
                                            record.setCode(value.toString());
                                            current.put(record.getName(), value.toString());
                                            value = new StringBuffer();
                                            records.addItem(record);
                                            record = new StockRecord();
                                        }

                                        // Any quote that ends a name or value, including one of an
                                        // empty pair of quotes, restarts value.
                                        value = new StringBuffer();
                                    }
                                    continue scan;
                                }
                                break;
                            }
                        }
                    }
                }

                ++i;
                continue;
            }

            return null;
        }
    }

    public void addObject(Vector obj) {
        pending.addElement(obj);
    }

}
