/*
 * Has no fields, so any response body maps to an empty object.
 */
package com.talrelor.recycle.modelreflact;

public class PostSFResponseModel {

}
