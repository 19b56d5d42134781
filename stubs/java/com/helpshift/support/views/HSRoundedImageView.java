// Stand-in for com.helpshift.support.views.HSRoundedImageView (missing from the served Helpshift
// 4.9.1 AAR): an ImageView that shows the image file at a given path.
package com.helpshift.support.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HSRoundedImageView extends ImageView {
    private String imagePath;

    public HSRoundedImageView(Context context) {
        super(context);
    }

    public HSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the image in the file at path; a null path or an unreadable file clears the view.
     */
    public void setImagePath(String path) {
        imagePath = path;
        setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    /**
     * The path last given to setImagePath.
     */
    public String getImagePath() {
        return imagePath;
    }
}
