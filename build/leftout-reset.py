# Empties README.md's left-out list (run leftout-iterate.py after it to rebuild the list from scratch).
import os
p=os.path.join(os.environ.get('REPO','.'),'README.md'); s=open(p).read()
i=s.index('## Left-out files'); j=s.index('\n- `',i) if '\n- `' in s[i:] else len(s)-1
open(p,'w').write(s[:j+1])
