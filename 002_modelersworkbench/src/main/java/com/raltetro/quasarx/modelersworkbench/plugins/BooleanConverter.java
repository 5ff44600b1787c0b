/*
 * Converts booleans for XML reading and writing: read returns a Boolean unchanged, accepts "true"
 * or "false" in any case, and throws for any other text; write returns toString.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.xml.Converter;

class BooleanConverter implements Converter {

    public Object read(Object v) throws Exception {
        if (v instanceof Boolean) {
            return v;
        }
        // A value that is neither Boolean nor String fails this cast, and a null value fails at
        // compareToIgnoreCase.
        String value = (String) v;
        if (value.compareToIgnoreCase("true") == 0) {
            return Boolean.TRUE;
        }
        else if (value.compareToIgnoreCase("false") == 0) {
            return Boolean.FALSE;
        }
        throw new Exception("expected boolean, got \"" + value + "\"");
    }

    public String write(Object o) {
        return o.toString();
    }

}
