/*
 * Bridges native code to the VGCrossPromo library: each public request takes an opaque pointer and
 * handle from native code, starts an asynchronous VGCrossPromo call, and hands the listener's
 * result back through one of the three native methods. Campaign data crosses the boundary as a
 * finished FlatBuffer (PojoCampaign holding PojoProduct holding PojoBanner), and banner input
 * arrives the same way. Banner images are flattened to tightly packed RGBA bytes. Every native
 * callback is wrapped in a Runnable and passed to a new RenderingThreadRunner rather than called
 * directly from the listener.
 */
package com.ellelin.mobile.crosspromo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.google.flatbuffers.FlatBufferBuilder;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.crosspromo.pojos.PojoBanner;
import com.ellelin.mobile.crosspromo.pojos.PojoCampaign;
import com.ellelin.mobile.crosspromo.pojos.PojoProduct;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.fenvavel.Banner;
import com.fenvavel.Product;
import com.fenvavel.VGCrossPromo;
import com.fenvavel.VGLoadError;

import java.nio.ByteBuffer;
import java.util.List;

public class CrossPromoProvider {

    private native void native_campaignItemsResponse(long pointer, long handle, int errorId, byte[] pojoCampaign);
    private native void native_bannerImageResponse(long pointer, long handle, int errorId, int width, int height, int bpp, byte[] image);
    private native void native_openProductResponse(long pointer, long handle, boolean success);

    /**
     * The context is cast to BaseActivity, so a context of any other type makes this throw
     * ClassCastException before VGCrossPromo is started.
     */
    public void startWithAppId(int appId, String channelId) {
        final BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();
        VGCrossPromo.startWithAppId(context, appId, channelId);
    }

    /**
     * pointer and handle are captured by the listener and returned untouched, so native code can
     * match each response to the request that produced it.
     */
    public void requestCampaignItems(final long pointer, final long handle) {
        VGCrossPromo.ProductsListener listener = new VGCrossPromo.ProductsListener() {

            @Override
            public void onResponse(List<Product> products) {
                // The whole campaign is serialized bottom-up into one builder, and finish() writes
                // the root offset so the bytes can be read with PojoCampaign's root accessor.
                FlatBufferBuilder builder = new FlatBufferBuilder();
                int products_array = writeCampaign(builder, products);
                builder.finish(products_array);

                // remaining() on the finished data buffer is the exact size of the serialized
                // campaign, so the array holds only the FlatBuffer bytes.
                byte[] flatBufProducts = new byte[builder.dataBuffer().remaining()];
                builder.dataBuffer().get(flatBufProducts, 0, flatBufProducts.length);
                // Error codes are enum ordinals, so reordering VGLoadError constants changes the
                // numbers native code receives.
                campaignItemsResponse(pointer, handle, VGLoadError.NO_ERROR.ordinal(), flatBufProducts);
            }

            @Override
            public void onFailure(VGLoadError error) {
                // On failure the payload is null; native code must check errorId before reading
                // it.
                campaignItemsResponse(pointer, handle, error.ordinal(), null);
            }
        };

        VGCrossPromo.requestCampaignItems(listener);
    }

    public void requestImageWithBanner(final long pointer, final long handle, byte[] bannerBytes) {
        // bannerBytes must be a finished FlatBuffer whose root is a PojoBanner.
        final PojoBanner banner = PojoBanner.getRootAsPojoBanner(ByteBuffer.wrap(bannerBytes));
        // Adapts the decoded banner to the library type: the FlatBuffer checksum is exposed as the
        // cookie, the reverse of the mapping in writeBanner.
        Banner vgBanner = new Banner() {
            @Override
            public int getId() {
                return banner.id();
            }

            @Override
            public String getCookie() {
                return banner.checksum();
            }
        };

        Banner.ImageListener listener = new Banner.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // 32 bits per pixel matches the four bytes per pixel written by
                // rgbaValuesFromBitmap.
                bannerImageResponse(pointer, handle, VGLoadError.NO_ERROR.ordinal(),
                        bitmap.getWidth(), bitmap.getHeight(), 32, rgbaValuesFromBitmap(bitmap));
            }

            @Override
            public void onFailure(VGLoadError error) {
                // Failure reports zero dimensions and depth and a null image.
                bannerImageResponse(pointer, handle, error.ordinal(), 0, 0, 0, null);
            }
        };

        VGCrossPromo.requestImageWithBanner(vgBanner, listener);
    }

    public void openProduct(final long pointer, final long handle, final String id) {
        // The product carries only the given id, exposed as its bundle id.
        Product product = new Product() {

            @Override
            public String getBundleId() {
                return id;
            }
        };

        VGCrossPromo.ProductOpenListener listener = new VGCrossPromo.ProductOpenListener() {
            @Override
            public void onResponse(boolean result) {
                openProductResponse(pointer, handle, result);
            }
        };

        VGCrossPromo.openProduct(product, listener);
    }

    public void setCustomServerURL(final String customServerURL) {
        VGCrossPromo.setCustomServerURL(customServerURL);
    }

    /**
     * Sends the serialized campaign, or null with an error code, to native code through
     * RenderingThreadRunner.
     */
    private void campaignItemsResponse(final long pointer, final long handle, final int errorId, final byte[] pojoCampaign) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                native_campaignItemsResponse(pointer, handle, errorId, pojoCampaign);
            }
        });
    }

    private void bannerImageResponse(final long pointer, final long handle, final int errorId, final int width, final int height, final int bpp, final byte[] image) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                native_bannerImageResponse(pointer, handle, errorId, width, height, bpp, image);
            }
        });
    }

    private void openProductResponse(final long pointer, final long handle, final boolean result) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                native_openProductResponse(pointer, handle, result);
            }
        });
    }

    /**
     * The cookie string is created before the table is built because FlatBuffers cannot create
     * strings while an object is open.
     */
    private int writeBanner(FlatBufferBuilder builder, Banner banner) {
        int checksum = builder.createString(banner.getCookie());
        return PojoBanner.createPojoBanner(builder, banner.getId(), checksum);
    }

    /**
     * All child data (banner tables, strings, the banner vector) is written before
     * createPojoProduct opens the product table; changing that order would nest objects, which the
     * builder rejects.
     */
    private int writeProduct(FlatBufferBuilder builder, Product product) {
        int[] banners_array = new int[product.getBanners().size()];
        for (int i = 0; i < banners_array.length; i++) {
            banners_array[i] = writeBanner(builder, product.getBanners().get(i));
        }
        int bundleIdOffset = builder.createString(product.getBundleId());
        int minOsVersionOffset = builder.createString(product.getMinOsVersion());
        int nameOffset = builder.createString(product.getName());
        int bannersOffset = PojoProduct.createBannersVector(builder, banners_array);

        return PojoProduct.createPojoProduct(builder, bannersOffset, bundleIdOffset,
                product.getId(), minOsVersionOffset, nameOffset, product.getPlatformId());
    }

    /**
     * Products are serialized in list order, and their offsets feed the campaign's products
     * vector; an empty list gives an empty vector.
     */
    private int writeCampaign(FlatBufferBuilder builder, List<Product> products) {
        int[] products_array = new int[products.size()];
        for (int i = 0; i < products_array.length; i++) {
            products_array[i] = writeProduct(builder, products.get(i));
        }

        int productsOffset = PojoCampaign.createProductsVector(builder, products_array);
        return PojoCampaign.createPojoCampaign(builder, productsOffset);
    }

    /**
     * Returns w*h*4 bytes in R, G, B, A order; a 2x3 bitmap gives 24 bytes.
     */
    private byte[] rgbaValuesFromBitmap(final Bitmap srcBitmap) {
        // A new ColorMatrix is the identity, so drawing through this filter copies colors
        // unchanged into an ARGB_8888 bitmap, whatever the source config.
        ColorMatrix bwMatrix = new ColorMatrix();
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(bwMatrix);
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int len = w * h;
        byte[] rgba = new byte[len * 4];
        int[] lpixels = new int[len];
        // getPixels returns packed ARGB ints row by row with stride w, so index i is pixel (i % w,
        // i / w).
        bitmap.getPixels(lpixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < len; i++) {
            int red = Color.red(lpixels[i]);
            int green = Color.green(lpixels[i]);
            int blue = Color.blue(lpixels[i]);
            int pi = i * 4;
            rgba[pi + 0] = (byte) red;
            rgba[pi + 1] = (byte) green;
            rgba[pi + 2] = (byte) blue;
            // Alpha is always written as 255; a pixel 0x80102030 becomes bytes 0x10, 0x20, 0x30,
            // 0xFF.
            rgba[pi + 3] = (byte) 255;
        }

        return rgba;
    }
}
