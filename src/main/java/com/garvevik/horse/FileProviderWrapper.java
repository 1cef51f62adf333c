/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.garvevik.horse;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
