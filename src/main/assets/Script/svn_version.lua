svn_version = "4512"
