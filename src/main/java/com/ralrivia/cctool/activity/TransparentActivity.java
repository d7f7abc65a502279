package com.ralrivia.cctool.activity;

/**
 * Hosts a page over a translucent window (its theme is set in the manifest).
 */
public class TransparentActivity extends BaseActivity {
}
