// Stand-in for the native FFmpeg player (a decoder): the call came while no source was open.
package com.calnoto.medialib.uplayer.ffmpeg;

public class NotPlayingException extends Exception {
}
