#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, resources into
# target/aar/<name>), then links the app's resources with Debian's aapt v1 into target/aicms.ap_
# and writes the libraries' R classes to target/generated-sources/r. The committed R.java stays
# the app's R: its ids are pinned through a public.xml made from it, and checked after linking.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_JAVA=src/main/java/galvario/beis/aicms/R.java
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r" "$T/r-check"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/r-check"

res_args=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 refuses a few newer forms that some AARs use
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g' {} +
        if [ -f "$dir/R.txt" ]; then
            # declare the ids that R.txt lists and the values leave to forward references
            perl -ne 'print "$1\n" if /^int id (\S+) /' "$dir/R.txt" | sort -u > "$T/r-check/ids"
            cat "$dir"/res/values*/*.xml 2>/dev/null | perl -ne 'print "$1\n" while /type="id" name="([^"]+)"/g' | sort -u > "$T/r-check/have"
            missing=$(comm -23 "$T/r-check/ids" "$T/r-check/have")
            if [ -n "$missing" ]; then
                mkdir -p "$dir/res/values"
                { echo '<resources>'; for id in $missing; do echo "<item type=\"id\" name=\"$id\"/>"; done; echo '</resources>'; } > "$dir/res/values/zz_ids.xml"
            fi
        fi
        res_args+=(-S "$dir/res")
        packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
    fi
done

# The app's resources with a public.xml that pins each of R.java's names that res/ defines
cp -r src/main/res "$T/res"
perl - "$R_JAVA" "$T/res" > "$T/res/values/public.xml" <<'PERL'
my ($r, $res) = @ARGV;
my %files = map { $_ => 1 } qw(layout drawable mipmap menu xml anim font raw);
my $values = '';
for my $f (glob("$res/values*/*.xml")) { local $/; open my $h, '<', $f; $values .= <$h>; }
open my $h, '<', $r; my $type;
print "<resources>\n";
while (<$h>) {
    $type = $1 if /class (\w+) \{/;
    next unless /int (\w+)=(0x[0-9a-f]+);/;
    my ($name, $id) = ($1, $2);
    $name =~ s/_/./g if $type eq 'style';
    my $defined = $files{$type} ? (() = glob("$res/$type*/$name.*"))
        : $type eq 'array' ? $values =~ /<(string-|integer-)?array name="\Q$name\E"/
        : $values =~ /<(\Q$type\E|item type="\Q$type\E") name="\Q$name\E"/;
    print "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>\n" if $defined;
}
print "</resources>\n";
PERL

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch --non-constant-id \
    -M src/main/AndroidManifest.xml -S "$T/res" "${res_args[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/aicms.ap_"

# The app's own R is the committed one: compare, then drop aapt's copy
APP_R="$T/generated-sources/r/galvario/beis/aicms/R.java"
perl -e '
    sub ids { my ($f) = @_; my (%m, $t); open my $h, "<", $f or die "$f: $!";
        while (<$h>) { $t = $1 if /class (\w+) \{/; $m{"$t.$1"} = lc $2 if /int (\w+)\s*=\s*(0x[0-9a-fA-F]+);/ } %m }
    my %want = ids($ARGV[0]); my %got = ids($ARGV[1]); my $bad = 0;
    for (sort keys %want) { next unless exists $got{$_};
        if ($got{$_} ne $want{$_}) { print STDERR "R mismatch: $_ is $got{$_}, R.java says $want{$_}\n"; $bad = 1 } }
    exit $bad' "$R_JAVA" "$APP_R"
rm -f "$APP_R"

# Robolectric finds the linked resources through this file on the test class path
mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$T/aicms.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
