#!/bin/sh
# Stand-in for the desktop report client that the registry names: started with a settings file's path,
# it logs into client.log beside that file the report it opened (the .ppx of the same name) and the settings.
puf="$1"
ppx="${puf%.puf}.ppx"
{
	echo "opened $ppx ($(wc -c < "$ppx") bytes)"
	echo "settings $puf:"
	cat "$puf"
} >> "$(dirname "$puf")/client.log" 2>&1
