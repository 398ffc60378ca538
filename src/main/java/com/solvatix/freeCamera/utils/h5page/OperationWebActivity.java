package com.solvatix.freeCamera.utils.h5page;

/**
 * Web screen for operation pages: the link of a splash ad, opened after the start check.
 */
public class OperationWebActivity extends H5BasePageActivity {
}
