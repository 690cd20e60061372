-- G_GameLaunchStatConfigUrl = "ignored": GameConfigParser passes over a key that follows the comment marker.
G_GameChannelID = "1"
G_GamePackageName = "com.syvitia.bravetrials"
G_GameMainVersion = "1"
G_GameNetWorkFlag = "1"
G_GameNetWorkGetServerConfigUrl = "http://config.publisher-a.example/server_config.php"
G_GameLaunchStatConfigUrl = "http://stat.publisher-a.example/launch_stat.php"
