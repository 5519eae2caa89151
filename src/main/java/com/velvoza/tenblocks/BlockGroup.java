/*
 * Relative layout that also carries an integer index, starting at zero.
 */
package com.velvoza.tenblocks;

import android.content.Context;
import android.widget.RelativeLayout;

public class BlockGroup extends RelativeLayout{

    public int index = 0;

    public BlockGroup(Context context) {
        super(context);
    }

}
