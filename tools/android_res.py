#!/usr/bin/env python3
"""Android's part of the build, run by Maven at generate-sources (no Gradle, no Android SDK).

1. Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes (tests'
   AARs to target/test-aar-classes), its res/ joins the resources.
2. Pins each dimen that the resources define at its value in the two R$dimen.java tables.
3. Links src/main/res and the AARs' res with Debian's aapt, writing target/app.ap_ and R.java for
   the app, every library package and every package of the code that uses R.
4. Drops the nested dimen class from the R of the two packages whose R$dimen.java is in the tree.
5. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target")
AAR = os.path.join(T, "aar")
GEN = os.path.join(T, "generated-sources", "r")
PINS = os.path.join(T, "generated-res", "values")
TEST_AARS = ("monitor-", "espresso-idling-resource-")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
DIMEN_TABLES = ["com/pelvevan/ultimate/vpn/R$dimen.java", "com/google/android/material/R$dimen.java"]
SOURCES = [os.path.join(ROOT, "src/main/java"), os.path.join(ROOT, "stubs/src")]


def unpack():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(AAR, "*.aar"))):
        out = aar[:-4]
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        dest = os.path.join(T, "test-aar-classes" if os.path.basename(aar).startswith(TEST_AARS) else "classes")
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(dest, [n for n in z.namelist() if not n.startswith("META-INF/")])
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs, packages


def code_packages():
    """Packages whose files use R: those imported, and the file's own package for a bare R."""
    found = set()
    for base in SOURCES:
        for path in glob.glob(os.path.join(base, "**", "*.java"), recursive=True):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            found.update(re.findall(r"^import ([\w.]+)\.R;", text, re.M))
            pkg = re.search(r"^package ([\w.]+);", text, re.M)
            if pkg and re.search(r"(?<![\w.])R\.\w+\.", text) and not re.search(r"^import [\w.]+\.R;", text, re.M):
                found.add(pkg.group(1))
    return found


def pin_dimens(res_dirs):
    defined = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            defined.update(re.findall(r'<dimen name="([^"]+)"', text))
            defined.update(re.findall(r'<item name="([^"]+)" type="dimen"', text))
            defined.update(re.findall(r'<item type="dimen" name="([^"]+)"', text))
    ids = {}
    for table in DIMEN_TABLES:
        with open(os.path.join(ROOT, "src/main/java", table), encoding="utf-8") as f:
            ids.update(re.findall(r"int (\w+) = (0x7f06[0-9a-fA-F]{4})", f.read()))
    os.makedirs(PINS, exist_ok=True)
    with open(os.path.join(PINS, "public_dimens.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for name in sorted(defined & set(ids)):
            f.write(f'    <public type="dimen" name="{name}" id="{ids[name]}"/>\n')
        f.write("</resources>\n")


def drop_dimen_class(package):
    path = os.path.join(GEN, *package.split("."), "R.java")
    with open(path, encoding="utf-8") as f:
        text = f.read()
    text = re.sub(r"    public static final class dimen \{.*?\n    \}\n", "", text, flags=re.S)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def main():
    res_dirs, lib_packages = unpack()
    app_res = [os.path.join(ROOT, "src/main/res")]
    pin_dimens(app_res + res_dirs)
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    with open(manifest, encoding="utf-8") as f:
        app_package = re.search(r'package="([^"]+)"', f.read()).group(1)
    extra = sorted((set(lib_packages) | code_packages()) - {app_package})
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", GEN, "-M", manifest,
           "-I", FRAMEWORK, "-F", os.path.join(T, "app.ap_"), "--extra-packages", ":".join(extra)]
    for res in app_res + [os.path.dirname(PINS)] + res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    for table in DIMEN_TABLES:
        drop_dimen_class(os.path.dirname(table).replace("/", "."))
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_resource_apk={os.path.join(T, 'app.ap_')}\n"
                f"android_merged_manifest={manifest}\n"
                f"android_merged_assets={assets}\n"
                f"android_custom_package={app_package}\n")


if __name__ == "__main__":
    main()
