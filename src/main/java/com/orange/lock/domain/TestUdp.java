/*
 * Holds one fixed SIP INVITE request as a string constant: a header block naming caller, callee,
 * call ID and contact, followed by an SDP body. The body offers PCMU audio on port 7074 and H264
 * video on port 7076. Nothing here parses or sends it; any code that needs a sample INVITE reads
 * the constant directly.
 */
package com.orange.lock.domain;

public class TestUdp {

    /**
     * Lines are joined with a bare "\n" rather than CRLF, so any parser fed this text must accept
     * plain newlines.
     */
    public static final String und_package = "INVITE sip:CH01183910018@192.168.3.198 SIP/2.0\n" +
            "Via: SIP/2.0/UDP 192.168.3.198:5060;branch=z9hG4bK1f8d69658d31cbe8ec045e09693ce30f;received=203.0.113.10;rport=5061,SIP/2.0/UDP 192.168.168.215:5060;rport=5061;branch=z9hG4bK1939187022;received=203.0.113.10\n" +
            "From: <sip:CH01183910018@sip.doorlock.example>;tag=1675257443\n" +
            "To: <sip:5bd173a735736f25e9fdd83a@sip.doorlock.example>\n" +
            "Call-ID: 2129875335\n" +
            "CSeq: 20 INVITE\n" +
            "Content-Type: application/sdp\n" +
            "Allow: INVITE,OPTIONS,INFO,BYE,CANCEL,ACK,PRACK,UPDATE\n" +
            "Max-Forwards: 69\n" +
            "User-Agent: Siproxd-UA\n" +
            "Subject: DoorBell\n" +
            "Supported: 100rel\n" +
            "Contact: <sip:sipServer@203.0.113.10:5061>;expires=3600\n" +
            "Content-Length: 312\n" +
            "v=0\n" +
            "o=josua 0 0 IN IP4 198.18.55.137\n" +
            "s=conversation\n" +
            "c=IN IP4 198.18.55.137\n" +
            "t=0 0\n" +
            "m=audio 7074 RTP/AVP 0\n" +
            "a=rtpmap:0 PCMU/8000/1\n" +
            "m=video 7076 RTP/AVP 96\n" +
            "a=rtpmap:96 H264/90000\n" +
            "a=fmtp:96 profile-level-id=42001f\n" +
            "a=fmtp:96 packetization-mode=1\n" +
            "a=fmtp:96 sprop-parameter-sets=Z0IAH52oPARfubgICAgQ,aM48gA==";
}
