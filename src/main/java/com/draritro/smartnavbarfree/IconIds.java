/*
 * Holds eight mipmap resource ids in a fixed order, indexed by position.
 */
package com.draritro.smartnavbarfree;

public final class IconIds {
    public static final int[] ICONS = {R.mipmap.test2, R.mipmap.test3, R.mipmap.test1, R.mipmap.back_keys, R.mipmap.test5, R.mipmap.test6, R.mipmap.test7, R.mipmap.test8};
}
