/*
 * Robolectric shadow of MediaRecorder whose start also creates the output file and writes a few
 * header bytes to it, so code that checks or reads the recording finds a non-empty file.
 */
package com.rallefen.ihdoctor;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The device's microphone and camera (robolectric.properties): a started recorder writes its file. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void start() {
        super.start();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            // MPEG_4 gets the opening of an ftyp box with size 24; any other format gets the AMR
            // text header.
            out.write(getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4
                    ? new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'} : "#!AMR\n".getBytes("US-ASCII"));
        } catch (IOException e) {
            // Wrapped because start() cannot declare the checked IOException.
            throw new RuntimeException(e);
        }
    }
}
