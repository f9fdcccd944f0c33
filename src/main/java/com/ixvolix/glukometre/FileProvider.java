/*
 * Turns the app's Glukometre.db database file, or any given file, into a content URI under one
 * fixed authority string, which must match the provider's manifest declaration.
 */
package com.ixvolix.glukometre;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {
    public Uri getDatabaseURI(Context context){
        return getFileUri(context, context.getDatabasePath("Glukometre.db"));
    }

    public Uri getFileUri(Context context, File file) {
        return getUriForFile(context, "com.ixvolix.glukometre.fileprovider", file);
    }
}
