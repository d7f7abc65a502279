package com.ralrivia.cctool.activity;

/**
 * Hosts the pages the floating tool opens, in a task of their own (set in the manifest).
 */
public class BaseForFloatingActivity extends BaseActivity {
}
