/*
 * Binder interface through which a content ad's text fields, image assets, star rating, media
 * wrappers and video controller are read, one part of the ad per getter.
 */
package ads;

import android.os.IInterface;

import java.util.List;

public interface ContentAdInterface extends IInterface {
    String getAdvertiser();

    client.ImageInfo getLogo();

    ImageAsset getImageAsset();

    IconAsset getIconAsset();

    String getHeadline();

    String getBody();

    double getStarRating();

    client.VideoControl getVideoController();

    app.dynamic.ObjectWrapper getMediaContent();

    app.dynamic.ObjectWrapper getWrappedContent();

    List getImages();

    String getCallToAction();

    String getStore();

    List getExtraItems();

    String getPrice();
}
