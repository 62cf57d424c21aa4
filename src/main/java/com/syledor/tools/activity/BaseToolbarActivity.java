package com.syledor.tools.activity;

/**
 * A screen whose layout brings its own toolbar, which it hands to {@link #setToolbar}.
 */
public class BaseToolbarActivity extends BaseActivity {
}
