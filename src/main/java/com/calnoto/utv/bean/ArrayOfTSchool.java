package com.calnoto.utv.bean;

/** A school in the school list; that list's parser gives no fields yet. */
public class ArrayOfTSchool {
}
