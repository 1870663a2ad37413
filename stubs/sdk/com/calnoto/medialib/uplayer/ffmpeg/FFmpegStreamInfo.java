// Stand-in for the native FFmpeg player (a decoder): a stream of the source; the stand-in decodes
// none, so it reports none.
package com.calnoto.medialib.uplayer.ffmpeg;

public class FFmpegStreamInfo {
}
