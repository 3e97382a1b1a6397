package com.apple.dnssd;

/**
 * Stand-in for Apple's DNS-SD (Bonjour for Java) TXT record. The app only stores and returns one
 * on a found cast device (app.model.DeviceInfo2); nothing reads its contents.
 */
public class TXTRecord {
}
