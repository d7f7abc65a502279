package com.ralrivia.cctool.activity;

/**
 * Hosts the pages the floating tool opens.
 */
public class BaseForFloatingActivity extends BaseActivity {
}
