/*
 * Shows decoded video inside a GLSurfaceView by giving decoders a Surface backed by a
 * SurfaceTexture and drawing those frames through a native GL layer. onSurfaceCreated fills the
 * surfaces map with slots 1 and 2, and getSurface hands these out only after that. Other threads
 * request texture work by queuing DecodeTasks, and onDrawFrame runs them on the GL thread before
 * it draws. Dirty flags and source fields (path, bytes, bitmap) are shared between the two sides.
 * A rebuild handshake on rebuildLock lets a caller ask for new surfaces and wait briefly while the
 * GL thread recreates them.
 */
package com.nordaren.core.view.decoderView;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.Surface;

import com.xm.logger_lib.LogAction;
import com.xm.logger_lib.LogArg;
import com.xm.logger_lib.XmLogger;
import com.nordaren.util.res.TextureLookup;
import com.nordaren.util.log.AppLog;
import com.nordaren.util.callback.FrameCallback;
import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.view.decoderView.listener.FrameListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 该渲染器运行在GLSurfaceView中
 * 负责解码后视频的显示
 */

public class XmTextureRenderer implements GLSurfaceView.Renderer,RenderControl {
    /**
     * Keyed by slot number; only keys 1 and 2 are ever filled, so a curTexId of 0 (its initial
     * value) finds no entry and skips updateTexImage.
     */
    protected SparseArray<SurfaceInfo> surfaces=new SparseArray<>();
    private IXmLogger logger= XmSystem.getCoreInstance().getLogger();
    /**
     * Both flags start true and are cleared only by onSurfaceCreated, so getSurface returns null
     * until the GL surface exists.
     */
    private boolean paused=true;
    private boolean surfaceDestroyed=true;
    XmGLNative glNative;
    /**
     * When set and a time bitmap exists, the next draw uploads the bitmap to the time texture and
     * clears the flag.
     */
    private boolean timeboardDirty;
    Bitmap timeboardBitmap;
    /**
     * Each renderer has its own lock, so a notify wakes only this renderer's rebuild waiters.
     */
    private final Object rebuildLock=new Object();
    /**
     * Set by rebuildTextureSurface on the caller's thread and cleared by onDrawFrame while holding
     * rebuildLock, which lets a waiter see that the rebuild already finished.
     */
    boolean rebuildPending=false;
    private Context context;
    private FrameListener frameListener;
    private GLSurfaceView surfaceView;
    /**
     * With drawing disabled, a pending rebuild is still carried out but no frame is drawn.
     * drawSuspended returns even earlier, before the rebuild check.
     */
    boolean drawEnabled =true;
    boolean drawSuspended=false;
    private boolean drawErrorLogged=false;
    private RenderListener renderListener=null;
    private DrawCallback drawCallback;
    /**
     * Unbounded deque, so put does not wait for space; drained on the GL thread at the start of
     * each onDrawFrame.
     */
    BlockingQueue<DecodeTask> pendingTasks=new LinkedBlockingDeque<>();
    int curTexId=0;
    int targetTexId;
    String texturePath=null;
    byte[] textureBytes=null;
    Bitmap textureBitmap=null;
    /**
     * A clear is applied after the loads of the same frame and drops the kept sources, so it wins
     * over a load queued in the same batch.
     */
    boolean clearRequested=false;
    boolean textureDirty=false;
    boolean panoDirty=false;
    private boolean unusedFlag =false;
    String panoPath="";
    /**
     * Guards the upload of timeboardBitmap.
     */
    private final Object bitmapLock=new Object();
    FrameCallback frameSink=new FrameSink(this,false);
    boolean yuvRequested =false;
    boolean streamRenderEnabled=true;
    /**
     * One listener instance is shared by every SurfaceTexture created here.
     */
    private FrameAvailableListener frameAvailableListener=new FrameAvailableListener();



    /**
     * Synchronized like onSurfaceCreated, so it cannot read the map while the GL thread is
     * refilling it. Returns null before creation, after destroy, or for a slot other than 1 or 2.
     */
    @Override
    public synchronized SurfaceWrapper getSurface(int drawMode) {
        if(surfaceDestroyed) return null; //surface就没初始化过
        SurfaceInfo surfaceInfo=surfaces.get(drawMode);
        if(surfaceInfo==null) return null;
        AppLog.debug("SurfaceLife","----getSurface--- "+drawMode);
        return surfaceInfo.surface;
    }


    @Override
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Clearing needsRefresh makes draw mode 0 skip drawing until new frames arrive. The entries
     * stay in the map with their wrappers marked released, and resume rebuilds them.
     */
    public void pause(){
        paused=true;
        for(int i=0;i<surfaces.size();i++){
            int key=surfaces.keyAt(i);
            SurfaceInfo surfaceInfo=surfaces.get(key);
            if(surfaceInfo!=null)
                surfaceInfo.needsRefresh=false;
        }
        releaseSurfaces(true);
    }

    /**
     * Waits up to 200 ms for the GL thread to create new surfaces in place of the ones pause
     * released.
     */
    public void resume(){
        paused=false;
        rebuildTextureSurface(true);
    }

    /**
     * Marks the surface destroyed first, so getSurface and onDrawFrame stop using the slots before
     * the native side and the textures are torn down.
     */
    public void destroy(){
        surfaceDestroyed=true;
        glNative.onSurfaceDestory();
        glNative.nativeDestory();
        releaseSurfaces(true);
    }

    public XmTextureRenderer(Context context, GLSurfaceView surfaceView){
        this.surfaceView=surfaceView;
        this.context=context;
        // Fallback used if the device string does not parse; for example "3.0" from getGlEsVersion
        // gives 3.0f.
        float glVersion=2.0f;
        /* Read the OpenGL ES version reported by the device. */
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        try {
            glVersion = Float.valueOf(configurationInfo.getGlEsVersion());
            XmSystem.getCoreInstance().getLogger().log("==opengl version fromAc:" + configurationInfo.getGlEsVersion());
        } catch(Exception e){
            e.printStackTrace();
        }
        glNative=new XmGLNative(glVersion);

    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        AppLog.debug("RenderLife","---onSurfaceChanged---");
        glNative.onSurfaceChange(width,height);
    }

    /**
     * Entries without a texture are skipped. With realRelease false, only the Surface is released
     * and the listener detached, and the SurfaceTexture is kept; both callers here pass true.
     */
    private void releaseSurfaces(boolean realRelease){
        for(int i=0;i<surfaces.size();i++){
            int key=surfaces.keyAt(i);
            SurfaceInfo surfaceInfo=surfaces.get(key);
            if(surfaceInfo==null || surfaceInfo.texture==null) continue;
            surfaceInfo.surface.release();
            surfaceInfo.surface.setReleased(true);
            surfaceInfo.texture.setOnFrameAvailableListener(null);
            if(realRelease)
                surfaceInfo.texture.release();
        }

    }

    /**
     * Runs from onDrawFrame on the GL thread. Each slot keeps its texId but gets a new
     * SurfaceTexture, Surface and wrapper. Callers still holding the old wrapper find it marked
     * released and must call getSurface again.
     */
    public void realRebuildTextureSurface(){
        XmSystem.getCoreInstance().getLogger().log("###realRebuildTextureSurface");
        SurfaceInfo surfaceInfo=surfaces.get(1);
        if(surfaceInfo!=null){
            surfaceInfo.texture.release();
            surfaceInfo.surface.release();
            surfaceInfo.surface.setReleased(true);
            // Reset so draw mode 0 waits for a first frame on the new surfaces.
            surfaceInfo.needsRefresh=false;
            surfaceInfo.texture=new ExternalTexture(surfaceInfo.texId);
            surfaceInfo.texture.setOnFrameAvailableListener(frameAvailableListener);
            surfaceInfo.surface=new SurfaceWrapper(new Surface(surfaceInfo.texture));
        }
        surfaceInfo=surfaces.get(2);
        if(surfaceInfo!=null) {
            surfaceInfo.texture.release();
            surfaceInfo.surface.release();
            surfaceInfo.surface.setReleased(true);
            surfaceInfo.needsRefresh=false;
            surfaceInfo.texture=new ExternalTexture(surfaceInfo.texId);
            surfaceInfo.texture.setOnFrameAvailableListener(frameAvailableListener);
            surfaceInfo.surface=new SurfaceWrapper(new Surface(surfaceInfo.texture));
        }
    }

    /**
     * The flag must be set before asking for a redraw, so the next onDrawFrame sees it. If the GL
     * thread already cleared it before the lock is taken, there is no wait. A timeout returns
     * normally after 200 ms, and an interrupt returns early without the success log.
     */
    @Override
    public void rebuildTextureSurface(boolean wait){
        rebuildPending=true;
        AppLog.info("AAAAAAEEEEE","===rebuildYUVTextureId===1");
        glNative.rebuildYUVTextureId();
        surfaceView.postInvalidate();
        if(wait) {
            //等待绘制线程完成重建，最多200ms
            synchronized (rebuildLock){
                if(rebuildPending) {
                    try{
                        rebuildLock.wait(200);
                    } catch(InterruptedException e){
                        e.printStackTrace();
                        AppLog.debug("RenderLife","==rebuildTextureSurface out of time===");
                        return;
                    } catch(Exception e){

                    }
                }
            }
        }
        AppLog.debug("RenderLife","==rebuildTextureSurface suc===");
    }

    /**
     * Both slots share one texId from the native layer but each has its own SurfaceTexture and
     * Surface. The fields kept on the Java side are then uploaded again, so images set before the
     * GL surface was recreated reappear.
     */
    private void initSurfaceInfo(){
        int texId= glNative.getStreamTextureId(false);
        GlUtils.checkGlError("gen texture id");
        ExternalTexture externalTexture=new ExternalTexture(texId);

        externalTexture.setOnFrameAvailableListener(frameAvailableListener);
        SurfaceInfo si=new SurfaceInfo(texId,externalTexture,new Surface(externalTexture));
        surfaces.put(1,si);
        AppLog.debug("RenderLife","---initSurfaceInfoFromNative---2");
        ExternalTexture externalTexturePlane= new ExternalTexture(texId);
        externalTexturePlane.setOnFrameAvailableListener(frameAvailableListener);

        SurfaceInfo sii=new SurfaceInfo(texId,externalTexturePlane,new Surface(externalTexturePlane));
        surfaces.put(2,sii);
        //将初始化好的纹理放入库中进行索引
        int curTextureId= glNative.getBorderTextureId();
        int frameId= TextureLookup.findResourceId(context,"xm_frame");
        // The border frame image is loaded only when the resource lookup gives a non-negative id.
        if(frameId>=0)
            GlUtils.loadResourceTexture(context,curTextureId,frameId);
        if(panoPath!=null)
            GlUtils.loadFileTexture(context,glNative.getPanoTextureId(),panoPath);
        // The unlocked check avoids taking the lock when there is no bitmap; the check under the
        // lock is the one that counts.
        if(timeboardBitmap!=null){
            synchronized (bitmapLock){
                if(timeboardBitmap!=null)
                    GlUtils.loadBitmapTexture(glNative.getTimeTextureId(),timeboardBitmap);
            }
        }
        if(panoPath!=null){
            GlUtils.loadFileTexture(context,glNative.getPanoTextureId(),panoPath);
        }
        if(texturePath!=null){
            GlUtils.loadFileTexture(context,glNative.get2DTextureId(),texturePath);
        }
        // All three sources target the same 2D texture, so if several are set, the last upload
        // (bitmap) is what remains.
        if(textureBytes!=null){
            GlUtils.loadBytesTexture(context,glNative.get2DTextureId(),textureBytes);
        }
        if(textureBitmap!=null){
            GlUtils.loadBitmapTexture(glNative.get2DTextureId(),textureBitmap);
        }
    }

    /**
     * Synchronized with getSurface. The map is cleared before the native create and rebuild, so no
     * entry tied to the previous context survives.
     */
    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        XmSystem.getCoreInstance().getLogger().log("==opengl version:"+GLES20.glGetString(GLES20.GL_VERSION));
        surfaces.clear();
        this.glNative.onSurfaceCreate(getGlVersion());
        initSurfaceInfo();

        GlUtils.checkGlError("onSurfaceCreated");
        surfaceDestroyed =false;
        paused=false;

    }

    public void setDrawCallback(DrawCallback drawCallback){
        this.drawCallback=drawCallback;
    }

    public void setRenderListener(RenderListener listener){
        this.renderListener =listener;
    }

    @Override
    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    @Override
    public void setDrawSuspended(boolean drawSuspended) {
        this.drawSuspended=drawSuspended;
    }

    //从GL_VERSION字符串的第三段解析版本号，失败时为2.0
    private float getGlVersion(){
        String version=GLES20.glGetString(GLES20.GL_VERSION);
        try{
            // For example "OpenGL ES 3.2 xyz" splits so that parts[2] is "3.2", giving 3.2f. A
            // two-word string or a non-numeric third word gives 2.0f.
            String[] parts=version.split(" ");
            if(parts==null || parts.length<3) return 2.0f;
            return Float.valueOf(parts[2]);

        }catch(Exception e){

        }

        return 2.0f;
    }
    //由GLSurfaceView线程调用
    @Override
    public void onDrawFrame(GL10 gl) {
        //先执行排队的纹理任务

        try{
            // Only this thread removes tasks, so take after a non-null peek returns at once. An
            // exception stops draining for this frame, and the remaining tasks wait for the next
            // one.
            while (pendingTasks.peek()!=null) {
                DecodeTask task=pendingTasks.take();
                task.execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // These run, and the screen is cleared to black, even when the surface is destroyed or
        // drawing is suspended.
        glNative.onBeforeDrawFrame();
        if(renderListener !=null)
            renderListener.onBeforeDraw();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        if(surfaceDestroyed || drawSuspended) return;
        // A rebuild takes the whole frame: the surfaces are recreated, waiters are woken and
        // nothing is drawn until the next call.
        synchronized (rebuildLock){
            if(rebuildPending){
                rebuildPending=false;
                realRebuildTextureSurface();
                rebuildLock.notifyAll();
                if(drawEnabled==false){
                    rebuildLock.notifyAll();
                }
                return;
            }
        }
        if(drawEnabled==false) return;
        // Latches the newest frame of the current slot. Exceptions, for example from a texture
        // already released, are ignored so the draw continues.
        SurfaceInfo surfaceInfo=surfaces.get(curTexId);
        if(surfaceInfo!=null && surfaceInfo.texture!=null) {
            try {
                surfaceInfo.texture.updateTexImage();
            } catch (Exception ex) {
                //忽略updateTexImage的异常

            }
        }
        //绘制模式0下，两路surface都没有新帧时不绘制
        if(glNative.getDrawMode()==0){
            // In mode 0 both slots must exist and at least one must have flagged a new frame.
            SurfaceInfo si=surfaces.get(1);
            SurfaceInfo sii=surfaces.get(2);
            if(si==null || sii==null) return;
            if(!si.needsRefresh && !sii.needsRefresh)
                return;
        }
        if(timeboardDirty && timeboardBitmap!=null){
            timeboardDirty=false;
            synchronized (bitmapLock){
                if(timeboardBitmap!=null)
                    GlUtils.loadBitmapTexture(glNative.getTimeTextureId(),timeboardBitmap);
            }
        }
        if(panoDirty && panoPath!=null){
            panoDirty=false;
            GlUtils.loadFileTexture(context, glNative.getPanoTextureId(),panoPath);

        }
        // Only the first matching source loads, because it clears textureDirty. With both a path
        // and a bitmap set, only the path is uploaded that frame.
        if(textureDirty && texturePath!=null){
            textureDirty=false;
            GlUtils.loadFileTexture(context,glNative.get2DTextureId(),texturePath);
        }
        if(textureDirty && textureBytes!=null){
            textureDirty=false;
            GlUtils.loadBytesTexture(context,glNative.get2DTextureId(),textureBytes);
        }
        if(textureDirty && textureBitmap!=null){
            textureDirty=false;
            GlUtils.loadBitmapTexture(glNative.get2DTextureId(),textureBitmap);
        }
        // The sources are dropped after clearing, so initSurfaceInfo will not upload them again
        // after a surface recreation.
        if(clearRequested){
            clearRequested=false;
            GlUtils.clearTexture(glNative.get2DTextureId());
            texturePath=null;
            textureBytes=null;
            textureBitmap=null;
        }
        // A negative result is an error. It goes to the core logger once per renderer and to the
        // debug log on every frame.
        int result= glNative.onDrawFrame(getGlVersion());
        if(result>=0){
            //成功执行，打印LOG
            XmLogger.logProcessing(LogAction.Playback, new LogArg("drawsuc", ""));
            XmLogger.logProcessing(LogAction.Realplay, new LogArg("drawsuc", ""));
            TimeboardTask.onFrameDrawn();
            if(drawCallback!=null)
                drawCallback.onDraw();
            if(renderListener !=null)
                renderListener.onAfterDraw();
        } else {
            if(!drawErrorLogged) {
                drawErrorLogged=true;
                XmSystem.getCoreInstance().getLogger().log("===onDrawframe Error:"+result);
            }
            AppLog.debug("onDrawFRame","---onDrawFrame err----- "+result);
        }
    }


    /**
     * Texture loads are only queued here and run on the GL thread in the next onDrawFrame. The
     * method returns true even if queuing threw.
     */
    @Override
    public boolean loadTextureFromPath(String path){
        try {
            DecodeTask task=new TaskRunner(new LoadFileTask(this,path));
            pendingTasks.put(task);
            task.onQueued();
        } catch(Exception e){
            e.printStackTrace();
        }
        surfaceView.postInvalidate();
        return true;
    }

    @Override
    public boolean loadTextureFromBytes(byte [] buf){
        try {
            DecodeTask task=new TaskRunner(new LoadBytesTask(this,buf));
            pendingTasks.put(task);
            task.onQueued();
        } catch(Exception e){
            e.printStackTrace();
        }
        surfaceView.postInvalidate();
        return true;
    }

    @Override
    public boolean loadTextureFromBitmap(Bitmap bitmap){
        try {
            DecodeTask task=new TaskRunner(new LoadBitmapTask(this,bitmap));
            pendingTasks.put(task);
            task.onQueued();

        } catch(Exception e){
            e.printStackTrace();
        }
        surfaceView.postInvalidate();
        return true;
    }

    /**
     * Queued like the loads so the clear happens in order with them on the GL thread.
     */
    public boolean clearTextures() {
        try {
            DecodeTask task=new TaskRunner(new ClearTask(this));
            pendingTasks.put(task);
            task.onQueued();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        surfaceView.postInvalidate();
        return true;
    }

    @Override
    public boolean loadPanoFromPath(final String path){
        try {
            DecodeTask task=new TaskRunner(new LoadPanoTask(this,path));
            pendingTasks.put(task);
            task.onQueued();
        } catch(Exception e){
            e.printStackTrace();
        }
        surfaceView.postInvalidate();
        return true;
    }

    /**
     * Does nothing and always returns true.
     */
    public synchronized boolean updateTime(Time time){
        return true;
    }

    // 不想要时间了
    @Override
    public void hideTimeboard(){
        // Calls the native layer directly on the caller's thread rather than queuing a task.
        glNative.setTimeboardDrawable(false);
    }

    /**
     * Queued without a redraw request, so the size is applied at whichever draw comes next. Any
     * exception is swallowed and true is returned.
     */
    @Override
    public boolean setSurfaceSize(int width, int height) {
        try {
            DecodeTask task=new TaskRunner(new SetSizeTask(this,width,height));
            pendingTasks.put(task);
            task.onQueued();
        } catch(Exception e){

        }
        return true;
    }

    /**
     * Accepts 0 through 5 inclusive.
     */
    private boolean isValidDrawMode(int mode){
        return mode>=0 && mode < 6;
    }

    @Override
    public void requestYuvFrame(boolean reboot){
        // Only sets the flag; passing false leaves an earlier request in place.
        if(reboot) yuvRequested =true;
    }

    @Override
    public boolean  setStreamRenderEnabled(boolean enabled){
        streamRenderEnabled=enabled;
        return true;
    }

    @Override
    public void onYUVFrameAvailable(){
        if(yuvRequested) {
            YuvFrameTask task = new YuvFrameTask(this);
            // Goes through queueEvent so the task runs on the GL thread, separate from the
            // pendingTasks queue.
            surfaceView.queueEvent(task);
        }

    }

    /**
     * needsRefresh starts false, so in draw mode 0 nothing is drawn until a new frame arrives.
     */
    static class SurfaceInfo{
        SurfaceTexture texture;
        SurfaceWrapper surface;
        int texId;
        boolean needsRefresh;

        SurfaceInfo(int texId,SurfaceTexture texture,Surface surface){
            this.texId=texId;
            this.texture=texture;
            this.surface=new SurfaceWrapper(surface);
            this.needsRefresh=false;
        }
    }

    public class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener{

        /**
         * Gives queued tasks access to the enclosing renderer.
         */
        XmTextureRenderer renderer(){
            return XmTextureRenderer.this;
        }

        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            AppLog.debug("SurfaceLife","--onFrameAvailable--- "+surfaceTexture.hashCode()+" mCurTex："+curTexId+" mTargetTex："+targetTexId+" getDrawMode："+glNative.getDrawMode()+" isStreamRenderEnable："+streamRenderEnabled);
            if(streamRenderEnabled) {
                FrameAvailableTask task = new FrameAvailableTask(this, surfaceTexture);
                surfaceView.queueEvent(task);
            }

        }
    }

    /**
     * onBeforeDraw fires on every onDrawFrame, even when nothing is drawn; onAfterDraw fires only
     * after a successful native draw.
     */
    public interface RenderListener{
        void onBeforeDraw();
        void onAfterDraw();
    }

    /**
     * Called after each successful native draw, before the RenderListener's onAfterDraw.
     */
    public interface DrawCallback{
        void onDraw();
    }
}
