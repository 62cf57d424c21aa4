/*
 * Callback that receives the name of a tapped emoticon from EmoticonAdapter.
 */
package com.syledor.emojikeyboard;

public interface EmoticonClickListener {
    void onEmoticonClick(String str);
}
