/*
 * Stand-in for iFlytek's SpeechRecognizer (the cloud recognizer can't be had here).
 * It cannot hear: on stopListening it takes the bytes written since startListening as UTF-8 text
 * and hands that text back as the result, after onBeginOfSpeech and onEndOfSpeech. No audio
 * written gives onError with code 10118.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SpeechRecognizer {
    public static final int ERROR_NO_DATA = 10118;

    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /**
     * Ignores the key and value and always returns true, whereas iFlytek's recognizer stores such
     * parameters and applies them to its sessions.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        audio.reset();
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        audio.write(buffer, offset, length);
        return 0;
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        if (audio.size() == 0) {
            current.onError(new SpeechError(ERROR_NO_DATA, "no audio was written"));
            return;
        }
        current.onBeginOfSpeech();
        current.onEndOfSpeech();
        current.onResult(new RecognizerResult(new String(audio.toByteArray(), StandardCharsets.UTF_8)), true);
    }
}
