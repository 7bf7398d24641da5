#!/bin/sh
# Stand-in for the start script of the host's stand-alone forecasting GUI: starts the stand-in
# nl.wldelft.fews.FewsStandAloneStandIn (stubs/, compiled by the build into target/classes) on the
# SA folder given as the only argument. The hindcast robot stops it by killing the first java
# process that ps lists after a line with "fews" (this script), so java runs as this script's child.
java -cp "$(dirname "$0")/../target/classes" nl.wldelft.fews.FewsStandAloneStandIn "$1"
