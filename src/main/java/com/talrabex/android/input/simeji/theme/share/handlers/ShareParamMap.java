/*
 * Implements ShareData as a String map. The setters write the fixed keys "link", "text", "image"
 * and "type" that the dispatcher and handlers read back.
 */
package com.talrabex.android.input.simeji.theme.share.handlers;

import com.talrabex.android.input.simeji.theme.share.ShareData;

import java.util.HashMap;
import java.util.Map;

public class ShareParamMap implements ShareData {
    /**
     * Raw Map, so get casts each value back to String.
     */
    private Map values;

    public ShareParamMap() {
        values = new HashMap<String, String>();
    }

    public String get(String key) {
        // Returns null for a key that was never set.
        return (String) values.get(key);
    }

    public void put(String key, String value) {
        // A repeated key replaces the earlier value, which is how the dispatcher swaps in the .png
        // path.
        values.put(key, value);
    }

    public void setLink(String link) {
        values.put("link", link);
    }

    public void setText(String text) {
        values.put("text", text);
    }

    public void setImage(String image) {
        values.put("image", image);
    }

    public void setType(String type) {
        values.put("type", type);
    }

}
