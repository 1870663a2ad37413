/*
 * Kinds of face, one for each Face implementation's getFaceType.
 */
package com.calnoto.utv.face;

public enum FaceType {
	PreDefinedFace, ExtendFace, CustomFace
}
