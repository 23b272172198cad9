/*
 * Common supertype of PDFVo and MyDocVo, so one comparator handles both.
 */
package com.ixdetra.pdfutility.vo;

public class BaseVo {
}
