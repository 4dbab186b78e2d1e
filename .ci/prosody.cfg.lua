-- The app's instant-messaging server: Debian's prosody, on loopback only, for the push messages
-- that sendservice.BroadcastService turns into notifications. .ci/prosody sets it up and starts
-- it. The app gives the server only a host (the settings' app.ip), which is also the XMPP domain.
data_path = "/tmp/mpublic-prosody"
pidfile = "/tmp/mpublic-prosody/prosody.pid"
log = { info = "/tmp/mpublic-prosody/prosody.log" }
certificates = "/tmp/mpublic-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "127.0.0.1"
