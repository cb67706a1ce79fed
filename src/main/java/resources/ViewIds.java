package resources;

import com.lannetor.bubblefish.R;

/**
 * Names of the view ids the screens look up.
 */
public class ViewIds {
    public static final int webView = R.id.webView;
    public static final int progressBar = R.id.progressBar;
    public static final int backButton = R.id.backButton;
    public static final int title = R.id.title;
}
