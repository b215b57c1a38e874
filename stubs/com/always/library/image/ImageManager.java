// Stand-in for the always library's image manager: the app only makes one per activity (new ImageManager(context))
// and calls none of its methods (the app loads its images with Glide itself, through util.TheUtils).
package com.always.library.image;

import android.content.Context;

public class ImageManager {
    public ImageManager(Context context) {
    }
}
