# Rebuilds README.md's left-out list: compiles (mvn -q -B -o compile) and adds every file that fails, until the build passes.
# Run in the project root, after build/leftout-reset.py to build the list anew.
import re,subprocess,sys,os,collections,glob
REPO=os.path.abspath(os.environ.get('REPO','.')); os.chdir(REPO)
def readme_list():
    s=open('README.md').read()
    return set(re.findall(r"^- `([^`]+)`",s,re.M))
def stub_source(stub):
    """The Kotlin file of target/sources that kapt's stub <pkg>/<Class> comes from."""
    d,name=os.path.split(stub)
    base=os.path.join(REPO,'target','sources',d)
    if not os.path.isdir(base): return None
    cands=[name+'.kt', (name[:-2]+'.kt') if name.endswith('Kt') else None]
    for c in cands:
        if c and os.path.exists(os.path.join(base,c)): return os.path.join(d,c)
    for f in sorted(os.listdir(base)):
        if f.endswith('.kt') and re.search(r"(class|object|interface)\s+"+re.escape(name)+r"\b",open(os.path.join(base,f),encoding='utf-8',errors='replace').read()):
            return os.path.join(d,f)
    return None
def moxy_check():
    # A presenter whose View type is not a compiled interface makes Moxy's processor fail for the
    # whole build (it generates a ViewState for error.NonExistentClass or Object): leave it out.
    added=1
    while added:
        added=0
        listed=readme_list()
        decl={}
        for p in glob.glob('src/main/java/**/*.*',recursive=True):
            if not p.endswith(('.kt','.java')) or p in listed: continue
            t=open(p,errors='replace').read()
            for n in re.findall(r'interface\s+(\w+)',t): decl.setdefault(n,[]).append(p)
        new=[]
        for p in glob.glob('src/main/java/**/*.*',recursive=True):
            if p in listed or not p.endswith(('.kt','.java')): continue
            t=open(p,errors='replace').read()
            for m in re.finditer(r'(?:BaseMoxy(?:Flow)?Presenter|MvpPresenter)<(\w+)>',t):
                v=m.group(1)
                if v in ('V','MvpView'): continue
                if v not in decl: new.append((p,v)); break
        with open('README.md','a') as f:
            for p,v in new: f.write(f"- `{p}`: the presenter's view type {v} is not a compiled View interface\n")
        added=len(new)
for it in range(int(sys.argv[1]) if len(sys.argv)>1 else 40):
    moxy_check()
    r=subprocess.run("mvn -q -B -o compile",shell=True,capture_output=True,text=True,env=dict(os.environ,MAVEN_OPTS="-Xmx6g"))
    out=re.sub(r"\x1b\[[0-9;]*m","",r.stdout+r.stderr)
    open(os.path.join(REPO,'target','leftout-last.log'),'w').write(out)
    errs=collections.OrderedDict()
    lines=out.splitlines()
    for i,l in enumerate(lines):
        m=re.match(r"\[ERROR\] (?:file://)?"+re.escape(REPO)+r"/target/sources/(\S+?\.(?:kt|java)):\[?(\d+)(?:[,:](\d+)\]?)?:? (?:error: )?(.*)",l)
        if not m:
            mk=re.match(r"\[ERROR\] "+re.escape(REPO)+r"/target/kaptStubs/compile/(\S+?)\.java:(\d+): (?:error: )?(.*)",l)
            if mk:
                src=stub_source(mk.group(1))
                if src: m=type('M',(),{'group':lambda self,i,a=(None,src,mk.group(2),None,mk.group(3)): a[i]})()
        if m:
            p,msg='src/main/java/'+m.group(1),m.group(4)
            sym=None
            mm=re.search(r"Unresolved reference '([^']+)'",msg)
            if mm: sym=mm.group(1)
            elif msg.startswith('cannot find symbol') or msg.startswith('package') and 'does not exist' in msg:
                mm=re.search(r"package (\S+) does not exist",msg)
                if mm: sym=mm.group(1)
                else:
                    for k in range(i+1,min(i+3,len(lines))):
                        mm=re.search(r"symbol:\s+\w+ (\S+)",lines[k])
                        if mm: sym=mm.group(1);break
            e=errs.setdefault(p,[[],[]])
            if sym and sym not in e[0]: e[0].append(sym)
            elif not sym and len(e[1])<1: e[1].append(msg.split('\n')[0][:100])
    if r.returncode==0: print("BUILD OK",it); break
    if not errs: print("FAILED without file errors"); print(out[-3000:]); break
    cur=readme_list()
    new=[p for p in errs if p not in cur]
    if not new: print("no new files"); print(out[-3000:]); break
    with open('README.md','a') as f:
        for p in new:
            syms,msgs=errs[p]
            reason=("missing: "+", ".join(syms[:6])+(" …" if len(syms)>6 else "")) if syms else msgs[0]
            f.write(f"- `{p}`: {reason}\n")
    print("iter",it,"added",len(new),"total",len(cur)+len(new),flush=True)
