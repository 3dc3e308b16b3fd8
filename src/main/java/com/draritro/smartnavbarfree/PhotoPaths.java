/*
 * Checks whether a photo path exists on disk, returning the path itself when it does and an empty
 * string otherwise.
 */
package com.draritro.smartnavbarfree;

import java.io.File;
import java.util.ArrayList;

public class PhotoPaths {
    /**Returns the path if exists else ""*/
    public static String findExistingPath(String path, ArrayList<Photo> photos) {
        String correctPath = "";
        if(new File(path).exists()) {
            correctPath = path;
        }
        else {
            boolean needToCheck = false;
            // When the file is missing, the loop tests it again only after a stored photo URL
            // matches the path ignoring case, and it stops at the first test that succeeds.
            for(int i=0;i<photos.size();i++) {
                if(photos.get(i).getPhotoUrl().equalsIgnoreCase(path))
                    needToCheck = true;

                if(needToCheck && new File(path).exists()) {
                    correctPath = path;
                    break;
                }
            }
        }

        return correctPath;
    }
}
