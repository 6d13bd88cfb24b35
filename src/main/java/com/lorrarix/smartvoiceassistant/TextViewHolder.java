/*
 * Holds a row's TextView as the row's tag, so recycled rows skip findViewById.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.TextView;

class TextViewHolder {
    TextView text;
}
