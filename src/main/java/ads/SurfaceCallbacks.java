/*
 * Routes surface lifecycle events from both a SurfaceHolder and a TextureView to the owning
 * VideoPlayer. A new texture becomes a Surface that is set on the player and stored as
 * ownedSurface. Every size change is forwarded, and destruction reports a size of 0 by 0.
 */
package ads;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

public final class SurfaceCallbacks implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, PlayerEventListener, RendererListener
{
    public final VideoPlayer owner;

    public SurfaceCallbacks(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface target = new Surface(surface);
        VideoPlayer owner = this.owner;
        owner.setSurface(target);
        owner.ownedSurface = target;
        owner.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        VideoPlayer owner = this.owner;
        // Clears the player's surface before reporting the zero size; returning true lets the
        // TextureView release the SurfaceTexture itself.
        owner.setSurface(null);
        owner.onSurfaceSizeChanged(0, 0);
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.owner.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture arg0) {}

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.owner.onSurfaceSizeChanged(width, height);
    }
 
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Unlike the texture path, only the size is reset here and the player's surface is left as
        // it was.
        this.owner.onSurfaceSizeChanged(0, 0);
    }
}
