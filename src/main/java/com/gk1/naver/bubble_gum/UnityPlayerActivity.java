/*
 * Adds nothing and inherits all behavior from UnityPlayerNativeActivity.
 */
package com.gk1.naver.bubble_gum;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {}
