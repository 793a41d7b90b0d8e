/*
 * Shows a local camera preview with beauty effects, without joining any channel. initView sets up
 * the beauty data manager and creates the RTC engine. It then hooks the preprocessor into the
 * capture stage, enables video, attaches a SurfaceView and starts the preview. onDestroy takes the
 * same pieces down.
 */
package com.chat.laty.ui.activity

import android.view.SurfaceView
import android.widget.FrameLayout
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.framework.PreprocessorMH
import com.meihu.beauty.utils.MhDataManager
import io.agora.base.VideoFrame
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.IVideoFrameObserver
import io.agora.rtc2.video.VideoCanvas

/** 美颜测试：本地摄像头预览，采集帧经美呼美颜处理，底部面板调美颜 */
class FUChatActivity2 : MyActivity() {

    private lateinit var mRtcEngine: RtcEngine
    private val mPreprocessor = PreprocessorMH()

    override fun getLayoutId(): Int {
        return R.layout.activity_fu_chat2
    }

    override fun initView() {
        MhDataManager.getInstance().create(applicationContext)
        // The event handler overrides nothing, since a preview needs no channel events.
        mRtcEngine = RtcEngine.create(this, getString(R.string.agora_appid), object : IRtcEngineEventHandler() {})
        mRtcEngine.registerVideoFrameObserver(object : IVideoFrameObserver {
            // Only captured frames go through the beauty step, and its Boolean tells the engine
            // whether to keep the frame.
            override fun onCaptureVideoFrame(sourceType: Int, videoFrame: VideoFrame) = mPreprocessor.processBeauty(videoFrame)
            override fun onPreEncodeVideoFrame(sourceType: Int, videoFrame: VideoFrame) = false
            override fun onMediaPlayerVideoFrame(videoFrame: VideoFrame, mediaPlayerId: Int) = false
            override fun onRenderVideoFrame(channelId: String, uid: Int, videoFrame: VideoFrame) = false
            // Read-write mode lets the preprocessor change the captured frame in place. Observing
            // only the post-capture position means the other frame callbacks are not used.
            override fun getVideoFrameProcessMode() = IVideoFrameObserver.PROCESS_MODE_READ_WRITE
            override fun getVideoFormatPreference() = IVideoFrameObserver.VIDEO_PIXEL_DEFAULT
            override fun getRotationApplied() = false
            override fun getMirrorApplied() = false
            override fun getObservedFramePosition() = IVideoFrameObserver.POSITION_POST_CAPTURER
        })
        mRtcEngine.enableVideo()
        val surfaceView = SurfaceView(this)
        findViewById<FrameLayout>(R.id.fl_fu_chat_preview).addView(surfaceView)
        // Uid 0 binds the canvas to the local camera, and hidden mode crops the image to fill the
        // view.
        mRtcEngine.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        mRtcEngine.startPreview()
    }

    override fun onDestroy() {
        mPreprocessor.release()
        mRtcEngine.stopPreview()
        MhDataManager.getInstance().release()
        // The static destroy frees the engine created above, so it comes after stopPreview, which
        // still uses that engine.
        RtcEngine.destroy()
        super.onDestroy()
    }
}
