package resources;

import com.lannetor.bubblefish.R;

/**
 * Names of the layouts the screens set.
 */
public class Layouts {
    public static final int webViewActivity = R.layout.activity_web_view;
}
