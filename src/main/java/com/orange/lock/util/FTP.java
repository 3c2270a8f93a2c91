package com.orange.lock.util;

/**
 * An FTP connection to a gateway, the one its cat-eye snapshots come over (FtpUtils does the
 * transfer).
 */
public class FTP {
}
