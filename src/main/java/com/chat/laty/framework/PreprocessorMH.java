/*
 * Hooks into the Agora video pipeline to run each captured frame through MhDataManager's beauty
 * renderer. processBeauty always returns true, so no frame is dropped; it only swaps the frame's
 * buffer when the renderer returns a different texture. After release sets the flag, frames pass
 * through untouched.
 */
package com.chat.laty.framework;

import com.meihu.beauty.utils.MhDataManager;

import io.agora.base.VideoFrame;

/**
 * 采集到的视频帧交给美呼美颜渲染后再发送
 */
public class PreprocessorMH {

    private boolean released;

    /**
     * 纹理帧经美颜渲染，渲染出新纹理时替换帧的内容；返回 true 表示帧照常发送
     */
    public boolean processBeauty(VideoFrame videoFrame) {
        if (released || videoFrame == null) {
            return true;
        }
        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        // Only texture frames can be rendered. Frames with other buffer types, and every frame
        // before MhDataManager is created, go out as they are.
        if (!(buffer instanceof VideoFrame.TextureBuffer) || !MhDataManager.getInstance().isCreated()) {
            return true;
        }
        VideoFrame.TextureBuffer textureBuffer = (VideoFrame.TextureBuffer) buffer;
        int width = textureBuffer.getWidth();
        int height = textureBuffer.getHeight();
        int textureId = MhDataManager.getInstance().render(textureBuffer.getTextureId(), width, height);
        // A returned id equal to the input means no new texture was produced, so the original
        // buffer is kept.
        if (textureId != textureBuffer.getTextureId()) {
            // Rotation and timestamp are carried over, so only the pixels change.
            videoFrame.replaceBuffer(new BeautyBuffer(textureId, width, height),
                    videoFrame.getRotation(), videoFrame.getTimestampNs());
        }
        return true;
    }

    public void release() {
        released = true;
    }

    /**
     * 美颜后的纹理
     */
    private static final class BeautyBuffer implements VideoFrame.TextureBuffer {

        private final int textureId;
        private final int width;
        private final int height;

        BeautyBuffer(int textureId, int width, int height) {
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getTextureId() {
            return textureId;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
