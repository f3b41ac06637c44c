/*
 * Holds one fixed size value for the assets file as a long constant.
 */
package com.vellafen.pacmancedx.docomotab;

public class AssetsConfig {

    public static final long ASSETS_FILE_SIZE = 114366051;

}
