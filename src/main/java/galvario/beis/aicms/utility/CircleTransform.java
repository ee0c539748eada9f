package galvario.beis.aicms.utility;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops a picture to a circle, as the drawer header shows the user's profile picture.
 */
public class CircleTransform extends CircleCrop {
}
